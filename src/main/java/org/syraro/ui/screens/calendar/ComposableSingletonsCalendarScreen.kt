/*
 * Holds the calendar screen's composable lambdas: a headline item for a lazy list, help and about
 * icons, and a calendar with no workouts. Each value is built once when the object is initialized,
 * then cast to its plain composable function type. emptyCalendarLayout wraps emptyCalendarContent
 * in SharedTransitionLayout, which supplies the shared transition scope. emptyCalendarContent then
 * nests CalendarScreenContent in an always-visible AnimatedVisibility, so the content also gets an
 * AnimatedVisibilityScope.
 */
package org.syraro.ui.screens.calendar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import org.syraro.R
import org.syraro.ui.components.HeadlineText

/**
 * Composable lambdas of the calendar screen that capture nothing and are therefore kept as singletons.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
internal object ComposableSingletonsCalendarScreen {
    /**
     * The LazyItemScope argument is ignored. The lambda only renders the your_workouts string as a
     * headline, so it can fill an item slot of a lazy list.
     */
    internal val yourWorkoutsItem: @Composable (LazyItemScope) -> Unit = composableLambdaInstance(
        1360537034, false,
        @Composable { _: LazyItemScope ->
            HeadlineText(
                stringResource(R.string.your_workouts)
            )
        }
    ) as @Composable (LazyItemScope) -> Unit

    internal val helpIcon: @Composable () -> Unit = composableLambdaInstance(
        -834606234, false, @Composable {
            // The content description comes from a string resource, so accessibility services read
            // a localized label for this icon.
            Icon(
                painter = painterResource(R.drawable.ic_help),
                contentDescription = stringResource(R.string.help)
            )
        }
    ) as @Composable () -> Unit

    /**
     * Same shape as helpIcon; only the drawable and the label resource differ.
     */
    internal val aboutIcon: @Composable () -> Unit = composableLambdaInstance(
        539897740, false, @Composable {
            Icon(
                painter = painterResource(R.drawable.ic_info),
                contentDescription = stringResource(R.string.about)
            )
        }
    ) as @Composable () -> Unit

    /**
     * Calendar screen content with no workouts and no-op callbacks.
     */
    internal val emptyCalendarContent: @Composable (SharedTransitionScope) -> Unit =
        composableLambdaInstance(
            1922602145, false,
            @Composable { sharedTransitionScope: SharedTransitionScope ->
                AnimatedVisibility(visible = true) {
                    // Because visible is true, the content shows without a hiding state, and this
                    // is the AnimatedVisibilityScope passed below. Every callback is empty and the
                    // picker state is remembered with defaults, so interactions change nothing
                    // outside this composition.
                    CalendarScreenContent(
                        sharedTransitionScope = sharedTransitionScope,
                        onSelectDate = {},
                        datepickerVisible = {},
                        updateDatepickerState = {},
                        datePickerState = rememberDatePickerState(),
                        calendarWorkouts = emptyList(),
                        animatedVisibilityScope = this
                    )
                }
            }
        ) as @Composable (SharedTransitionScope) -> Unit

    /**
     * It takes no parameters, so callers can place the empty calendar without supplying a shared
     * transition scope themselves.
     */
    internal val emptyCalendarLayout: @Composable () -> Unit = composableLambdaInstance(
        1684181791, false, @Composable {
            // SharedTransitionLayout hands its SharedTransitionScope to emptyCalendarContent, which
            // forwards it to CalendarScreenContent as sharedTransitionScope.
            SharedTransitionLayout(content = emptyCalendarContent)
        }
    ) as @Composable () -> Unit
}

/*
 * Draws the body of one routine card on the home screen: the routine title, a slot that swaps
 * content when reordering is switched on or off, and a Start button. RoutineCard packs its
 * arguments into a RoutineCardContent and calls it on the caller's ColumnScope, so a new instance
 * is made on each recomposition. The class keeps no state of its own. The shared state lives in
 * the MutableState objects passed in: isReorderingEnabled is read here and handed on to the
 * drag-handle content, and routineIdToStart is given to startRoutineAction.
 */
package org.syraro.ui.screens.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.syraro.R
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.models.UiWorkout
import sh.calvin.reorderable.ReorderableCollectionItemScope

/**
 * Implements a composable function type over ColumnScope and holds every input as a field.
 * Anything that must survive recomposition has to live in the MutableState arguments, not in this
 * object.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
private class RoutineCardContent(
    private val runningWorkout: UiWorkout,
    private val routine: UiWorkout,
    private val navigateToRoutine: (routineId: Long) -> Unit,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedVisibilityScope: AnimatedVisibilityScope,
    private val isReorderingEnabled: MutableState<Boolean>,
    private val reorderableItemScope: ReorderableCollectionItemScope,
    private val interactionSource: MutableInteractionSource,
    private val hapticFeedback: HapticFeedback,
    private val onNavigateToInfoWorkout: (routineId: Long) -> Unit,
    private val routineIdToStart: MutableState<Long?>,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // Forwards the Column scope as the receiver of the private extension below, which holds
        // the real layout.
        scope.invoke()
    }

    // Its own JVM name keeps it apart from invoke(scope), which has the same JVM signature.
    @JvmName("invokeContent")
    @Composable
    private operator fun ColumnScope.invoke() {
        // The 15dp padding insets the whole card body, and the 10dp spacing separates the title
        // row from the Start button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(15.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // ROW: Title and DragHandle to change order of workouts
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The SharedTransitionScope receiver is what brings sharedElement and
                // rememberSharedContentState into reach for the title.
                with(sharedTransitionScope) {
                    // The shared key joins the id and the title, so routine 7 titled "Legs" gets
                    // "7Legs"; the matching element on the other screen needs an equal key for the
                    // title to animate between them. weight(1F) gives the title whatever width the
                    // trailing slot leaves, and longer titles end in an ellipsis on one line.
                    Text(
                        text = routine.title,
                        modifier = Modifier
                            .weight(1F)
                            .sharedElement(
                                sharedContentState = rememberSharedContentState(key = routine.id.toString() + routine.title),
                                animatedVisibilityScope = animatedVisibilityScope
                            ),
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                }

                // Re-animates whenever isReorderingEnabled flips. The lambda receives the state
                // being shown, which during the transition can differ from the current value, and
                // passes it on as targetIsDraggingOn.
                AnimatedContent(
                    targetState = isReorderingEnabled.value,
                    label = "DragHandleTransition"
                ) { targetIsDraggingOn ->
                    dragHandleTransitionContent(
                        reorderableItemScope = reorderableItemScope,
                        interactionSource = interactionSource,
                        hapticFeedback = hapticFeedback,
                        isReorderingEnabled = isReorderingEnabled,
                        onNavigateToInfoWorkout = onNavigateToInfoWorkout,
                        routine = routine,
                        targetIsDraggingOn = targetIsDraggingOn
                    )

                }
            }

            val startRoutineText: String = stringResource(R.string.start_routine)
            val playArrowIcon: Painter = painterResource(R.drawable.ic_play_arrow)
            // Reading .value here makes this body recompose on each toggle, so Start is disabled
            // for as long as reordering is on.
            val isEnabled = !isReorderingEnabled.value
            // The click lambda is rebuilt only when runningWorkout, routine or navigateToRoutine
            // change. routineIdToStart is passed as the state holder itself, so the lambda reads
            // and writes its current value rather than a copy taken at creation.
            val onStartRoutineClick: () -> Unit = remember(runningWorkout, routine, navigateToRoutine) {
                startRoutineAction(runningWorkout, routineIdToStart, routine, navigateToRoutine)
            }

            // isSelected is fixed to false, so the button's look changes only through enabled.
            SyraRoButton(
                text = startRoutineText,
                icon = playArrowIcon,
                isSelected = false,
                enabled = isEnabled,
                onClick = onStartRoutineClick
            )
        }
    }
}

/**
 * The content of a routine's card on the home page: title, menu or drag handle, and Start. The
 * class is called through its own invoke: the Compose compiler does not make it a composable
 * lambda that a Card could take as its content.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun ColumnScope.RoutineCard(
    runningWorkout: UiWorkout,
    routine: UiWorkout,
    navigateToRoutine: (routineId: Long) -> Unit,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    isReorderingEnabled: MutableState<Boolean>,
    reorderableItemScope: ReorderableCollectionItemScope,
    interactionSource: MutableInteractionSource,
    hapticFeedback: HapticFeedback,
    onNavigateToInfoWorkout: (routineId: Long) -> Unit,
    routineIdToStart: MutableState<Long?>,
) = RoutineCardContent(
    runningWorkout, routine, navigateToRoutine, sharedTransitionScope, animatedVisibilityScope,
    isReorderingEnabled, reorderableItemScope, interactionSource, hapticFeedback,
    onNavigateToInfoWorkout, routineIdToStart,
).invoke(this)

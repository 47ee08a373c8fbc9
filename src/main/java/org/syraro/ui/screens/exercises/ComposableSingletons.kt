/*
 * Holds each composable slot lambda as a val in an object, so it is built once and the same
 * instance is reused. Each lambda takes no parameters and reads only resources and theme values,
 * so there is no shared state and no call order.
 */
package org.syraro.ui.screens.exercises

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import org.syraro.R
import org.syraro.ui.components.animations.NoResultLottie

object ComposableSingletons {
    // Stateless composable lambdas used by the exercises screen
    internal object ExercisesScreenKt {
        /**
         * The label text is looked up through stringResource on every composition, so it follows
         * the current locale.
         */
        val searchFieldLabel: @Composable () -> Unit =
            {
                Text(stringResource(R.string.search_exercise_field))
            }

        /**
         * The second argument is the icon's content description, which accessibility services read
         * aloud.
         */
        val navigateBackIcon: @Composable () -> Unit =
            {
                Icon(
                    painterResource(R.drawable.ic_arrow_back),
                    stringResource(R.string.navigate_back),
                )
            }

        val filterIcon: @Composable () -> Unit =
            {
                Icon(
                    painterResource(R.drawable.ic_filter),
                    stringResource(R.string.filters),
                )
            }

        // Shown as a list item when no exercise matches the search
        val noResultsItem: @Composable LazyItemScope.() -> Unit =
            {
                Column(
                    Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The Column is full width, so horizontal centering places the animation and
                    // the text in the middle of the list's width.
                    NoResultLottie()
                    // Using onBackground keeps the message readable against the theme's background
                    // color.
                    Text(
                        stringResource(R.string.no_exercise_found),
                        color = MaterialTheme.colorScheme.onBackground,
                    )
                }
            }

        /**
         * This is the only icon here given an explicit size, TrailingIconSize from MenuDefaults,
         * which fits a menu item's trailing slot. The other icons keep Icon's default size.
         */
        val checkboxIcon: @Composable () -> Unit =
            {
                Icon(
                    painterResource(R.drawable.ic_check),
                    stringResource(R.string.checkbox),
                    Modifier
                        .size(MenuDefaults.TrailingIconSize),
                )
            }

        val detailsIcon: @Composable () -> Unit =
            {
                Icon(
                    painterResource(R.drawable.ic_info),
                    stringResource(R.string.details),
                )
            }
    }
}

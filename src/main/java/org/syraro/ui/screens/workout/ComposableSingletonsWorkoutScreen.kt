/*
 * Holds composable lambdas as fields of one object, so the workout screen reuses the same
 * instances each time it passes them to a lazy list item, an icon slot or a button-group menu. The
 * fields share no state and can be used in any order.
 */
package org.syraro.ui.screens.workout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonGroupMenuState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import org.syraro.R
import org.syraro.ui.components.animations.DumbbellLottie

/**
 * Shared composable lambdas used by the workout screen.
 */
internal object ComposableSingletonsWorkoutScreen {
    // Placeholder shown when the workout has no exercises yet
    internal val emptyWorkoutItem: @Composable LazyItemScope.() -> Unit =
        @Composable {
            // The column fills the width and centres its children horizontally. TextAlign.Center
            // keeps wrapped lines of the message centred under the animation too.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                DumbbellLottie()
                Text(
                    text = stringResource(R.string.add_to_empty_workout),
                    color = MaterialTheme.colorScheme.onBackground,
                    textAlign = TextAlign.Center,
                )
            }
        }

    /**
     * The content description comes from a string resource, so accessibility services announce the
     * icon in the current locale.
     */
    internal val addExerciseIcon: @Composable () -> Unit =
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.ic_add),
                contentDescription = stringResource(R.string.add_exercise),
            )
        }

    /**
     * This lambda and the two below take the menu state but draw nothing, so their menus show no
     * content.
     */
    internal val reduceRestTimeMenuContent: @Composable (ButtonGroupMenuState) -> Unit = @Composable {}

    internal val skipRestMenuContent: @Composable (ButtonGroupMenuState) -> Unit = @Composable {}

    internal val addRestTimeMenuContent: @Composable (ButtonGroupMenuState) -> Unit = @Composable {}
}

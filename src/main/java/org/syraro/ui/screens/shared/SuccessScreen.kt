/*
 * Shows a success animation with confetti and a message chosen by the kind of save, then offers
 * two ways on. Done returns through onBack, the same as the top bar's back arrow, and the second
 * button calls onHome.
 */
package org.syraro.ui.screens.shared

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import org.syraro.R
import org.syraro.enums.SuccessMessage
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.animations.CongratsLottie

/** Confirms a save: its message over the success animation, then back or on to Support ([onHome]). */
@Composable
fun SuccessScreen(message: SuccessMessage, onBack: () -> Unit, onHome: () -> Unit) {
    // The composition loads asynchronously; until it is ready it is null and the animation draws
    // nothing.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.success_lottie))
    // Plays once and holds its last frame.
    val progress by animateLottieCompositionAsState(composition)

    // An empty title keeps the back arrow without a heading.
    SyraRoScaffold(title = AnnotatedString(""), onNavigateBack = onBack) { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding, spacing = 20.dp) {
            item {
                // The confetti plays over the check mark.
                Box(contentAlignment = Alignment.Center) {
                    // Progress is passed as a lambda, so each frame reads it without recomposing
                    // this item; the animation takes 60% of the width.
                    LottieAnimation(composition, { progress }, Modifier.fillMaxWidth(0.6f))
                    CongratsLottie()
                }
            }
            item {
                Text(
                    text = stringResource(
                        when (message) {
                            // The when is used as a value without an else, so each SuccessMessage
                            // needs a branch here; a new value won't compile until it gets a
                            // string.
                            SuccessMessage.ROUTINE_SAVED -> R.string.routine_saved
                            SuccessMessage.EXERCISE_SAVED -> R.string.exercise_saved
                            SuccessMessage.WORKOUT_SAVED -> R.string.workout_saved
                        }
                    ),
                    style = MaterialTheme.typography.headlineMedium,
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center,
                )
            }
            // Done is the selected, primary action and leaves the same way as the back arrow.
            item { SyraRoButton(text = stringResource(R.string.done), icon = painterResource(R.drawable.ic_check), isSelected = true, onClick = onBack) }
            item { SyraRoButton(text = stringResource(R.string.support_project), icon = painterResource(R.drawable.ic_favorite), onClick = onHome) }
        }
    }
}

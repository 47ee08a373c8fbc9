/*
 * Plays the bundled congratulations Lottie animation once, slowed down, across the full available
 * width; the progress state is derived from the asynchronously loaded composition and handed to
 * the renderer.
 */
package org.syraro.ui.components.animations

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import org.syraro.R

@Composable
fun CongratsLottie() {

    val composition = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.congratulations)
    )

    // With the default single iteration this stops on the last frame; at speed 0.4 a 2-second clip
    // takes 5 seconds.
    val progress by animateLottieCompositionAsState(
        composition = composition.value,
        speed = 0.4f
    )

    LottieAnimation(
        composition = composition.value,
        progress = { progress },
        modifier = Modifier.fillMaxWidth(),
    )

}

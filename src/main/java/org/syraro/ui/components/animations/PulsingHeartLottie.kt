/*
 * Loads the raw heart animation and plays it in an endless loop, at the size the caller's modifier
 * gives. Unlike the empty-state animation, it keeps its own colours.
 */
package org.syraro.ui.components.animations

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import org.syraro.R

/**
 * The beating heart of the support screen, in its own colours.
 */
@Composable
fun PulsingHeartLottie(modifier: Modifier = Modifier) {

    // Remembered, so the resource is parsed only once.
    val composition = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.pulsing_heart_lottie)
    )

    // Loops until this composable leaves the composition.
    val progress by animateLottieCompositionAsState(
        composition = composition.value,
        iterations = LottieConstants.IterateForever
    )

    // The progress is passed as a lambda, so each frame's value is read when drawing.
    LottieAnimation(
        composition = composition.value,
        progress = { progress },
        modifier = modifier,
    )

}

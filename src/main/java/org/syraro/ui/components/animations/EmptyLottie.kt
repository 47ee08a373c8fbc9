/*
 * Loads the raw empty-state animation, loops it without end and draws it at 60% of the available
 * width. Its fill layers are recoloured with the theme's primary colour. The composition result
 * feeds both the progress state and the drawing.
 */
package org.syraro.ui.components.animations

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import org.syraro.R

/**
 * Shown where a list has nothing yet, e.g. no completed workouts.
 */
@Composable
fun EmptyLottie() {

    // Read here so the recolouring follows the current theme, including dark mode.
    val primary = MaterialTheme.colorScheme.primary.toArgb()

    // Remembered, so the resource is parsed only once; its value stays null until loading
    // finishes.
    val composition = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.empty_lottie)
    )

    // Loops until this composable leaves the composition.
    val progress by animateLottieCompositionAsState(
        composition = composition.value,
        iterations = LottieConstants.IterateForever
    )

    // The "**" wildcard matches a layer named "Fill 1" at any depth, and its colour is replaced
    // with the primary colour read above.
    LottieAnimation(
        composition = composition.value,
        progress = { progress },
        modifier = Modifier.fillMaxWidth(0.6f),
        dynamicProperties = rememberLottieDynamicProperties(
            rememberLottieDynamicProperty(
                property = LottieProperty.COLOR,
                value = primary,
                "**",
                "Fill 1",
            )
        )
    )

}

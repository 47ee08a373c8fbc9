/*
 * Plays the dumbbell Lottie animation once at double speed in half the available width, recoloring
 * its fills to the current theme's primary color. The composition loads asynchronously, so both
 * the progress animation and the renderer start with a null composition and pick it up once
 * loading finishes.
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
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import org.syraro.R

@Composable
fun DumbbellLottie() {

    // Read during composition so that a theme change recomposes and re-tints the animation.
    val primary = MaterialTheme.colorScheme.primary.toArgb()

    val composition = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.dumbbell_lottie)
    )

    // Speed 2 halves playback time, so a 3-second clip finishes in 1.5 seconds and then holds its
    // last frame.
    val progress by animateLottieCompositionAsState(
        composition = composition.value,
        speed = 2f
    )

    // The "**" then "Fill 1" keypath matches content named "Fill 1" at any depth and replaces its
    // color with the primary ARGB int.
    LottieAnimation(
        composition = composition.value,
        progress = { progress },
        modifier = Modifier.fillMaxWidth(0.5f),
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

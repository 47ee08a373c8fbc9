/*
 * Shows the no-result Lottie animation looping indefinitely, with fills tinted to the theme's
 * primary color. The composition is loaded from raw resources asynchronously, the progress state
 * animates over it, and LottieAnimation draws that progress with the color override applied.
 */
package org.syraro.ui.components.animations

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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

@Composable
fun NoResultLottie() {

    // Converted to an ARGB Int because the LottieProperty.COLOR override takes an Int color.
    val primary = MaterialTheme.colorScheme.primary.toArgb()

    val composition = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.no_result_lottie)
    )

    // IterateForever restarts progress from 0 after each pass, so this animation never settles on
    // a final frame.
    val progress by animateLottieCompositionAsState(
        composition = composition.value,
        iterations = LottieConstants.IterateForever
    )

    // No modifier is passed, so the size comes from the composition's own dimensions; the "**" /
    // "Fill 1" keypath recolors every matching fill.
    LottieAnimation(
        composition = composition.value,
        progress = { progress },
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

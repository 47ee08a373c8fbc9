/*
 * Plays the raw alarm Lottie animation, recoloring its strokes named 'Stroke 1' to the theme's
 * primary color, at 60% of the available width with 20dp padding.
 */
package org.syraro.ui.components.animations

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import org.syraro.R

@Composable
fun AlarmLottie() {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.alarm_lottie))

    // With default arguments this plays once from start to end; progress stays at zero until the
    // composition loads.
    val progress by animateLottieCompositionAsState(composition = composition)

    // Lottie color properties take an ARGB Int, so the Compose color is converted here.
    val color = MaterialTheme.colorScheme.primary.toArgb()

    // The '**' wildcard matches any layer depth, so every 'Stroke 1' in the animation is
    // recolored.
    val dynamicProperties =
        rememberLottieDynamicProperties(
            rememberLottieDynamicProperty(LottieProperty.STROKE_COLOR, color, "**", "Stroke 1"),
        )

    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = Modifier
            .fillMaxWidth(0.6f)
            .padding(20.dp),
        dynamicProperties = dynamicProperties,
    )
}

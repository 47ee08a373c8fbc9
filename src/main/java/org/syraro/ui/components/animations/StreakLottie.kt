package org.syraro.ui.components.animations

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import org.syraro.R

/**
 * The week-streak flame.
 *
 * @param speed The streak speed of StreakCard (weeks capped at 52 plus a tap boost up to 40). At 0
 * the flame stands still; each step adds a twentieth of the normal speed, so 20 plays at twice
 * the normal speed.
 */
@Composable
fun StreakLottie(speed: Int) {

    val composition = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.streak_lottie)
    )

    // A new speed continues from the current frame instead of restarting the animation.
    val progress by animateLottieCompositionAsState(
        composition = composition.value,
        isPlaying = speed > 0,
        speed = 1f + speed / 20f,
        iterations = LottieConstants.IterateForever
    )

    LottieAnimation(
        composition = composition.value,
        progress = { progress },
    )

}

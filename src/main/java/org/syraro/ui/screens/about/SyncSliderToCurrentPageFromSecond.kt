/*
 * Moves the slider onto the page the pager is heading for, with a haptic tick, only when they
 * disagree.
 */
package org.syraro.ui.screens.about

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.SliderState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal suspend fun syncSliderToCurrentPageFromSecond(
    sliderPosition: SliderState,
    pagerState: PagerState,
    haptic: HapticFeedback
) {
    // Truncation means a value of 1.9 with target page 2 triggers an update, while 2.6 does not.
    if (sliderPosition.value.toInt() != pagerState.targetPage) {
        sliderPosition.value = pagerState.targetPage.toFloat()
        haptic.performHapticFeedback(HapticFeedbackType.SegmentTick)
    }
}

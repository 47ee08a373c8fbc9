/*
 * Plays a frequent segment-tick haptic for a slider only while the user is dragging it, otherwise
 * nothing.
 */
package org.syraro.ui.components

import androidx.compose.material3.SliderState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

suspend fun hapticTickWhileDragging(
    sliderState: SliderState,
    haptic: HapticFeedback,
) {
    if (sliderState.isDragging) {
        haptic.performHapticFeedback(HapticFeedbackType.SegmentFrequentTick)
    }
}

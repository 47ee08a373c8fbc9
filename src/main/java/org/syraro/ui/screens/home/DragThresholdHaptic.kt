/*
 * Callback that takes a drag offset and only plays a threshold-activate haptic.
 */
package org.syraro.ui.screens.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class DragThresholdHaptic(
    private val haptic: HapticFeedback,
) : Function1<Offset, Unit> {
    /**
     * The offset is ignored, so every call gives the same feedback wherever the drag is.
     */
    override operator fun invoke(offset: Offset) {
        haptic.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
    }
}

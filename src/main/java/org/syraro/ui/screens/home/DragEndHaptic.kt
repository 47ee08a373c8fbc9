/*
 * Drag-end callback that switches reordering off in the shared flag, then plays a gesture-end
 * haptic.
 */
package org.syraro.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class DragEndHaptic(
    private val haptic: HapticFeedback,
    private val isReorderingEnabled: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Clearing the flag ends reorder mode after each drag, so row clicks in RoutineClickAction
        // work again.
        isReorderingEnabled.value = false
        haptic.performHapticFeedback(HapticFeedbackType.GestureEnd)
    }
}

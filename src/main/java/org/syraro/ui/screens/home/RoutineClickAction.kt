/*
 * Row click callback that navigates with the routine's id unless reordering is on.
 */
package org.syraro.ui.screens.home

import androidx.compose.runtime.MutableState
import org.syraro.ui.models.UiWorkout

internal class RoutineClickAction(
    private val onNavigateToInfoWorkout: (Long) -> Unit,
    private val routine: UiWorkout,
    private val isReorderingEnabled: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The flag is read on each call, so toggling reordering takes effect without a new instance.
     */
    override fun invoke() {
        // Clicks are ignored while the list is being reordered
        if (!isReorderingEnabled.value) onNavigateToInfoWorkout(routine.id)
    }
}

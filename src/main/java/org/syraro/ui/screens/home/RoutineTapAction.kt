/*
 * Acts as the tap handler for a routine row. While a workout is running, it stores the routine's
 * id in routineIdToStart instead of navigating; otherwise it navigates straight to that routine.
 */
package org.syraro.ui.screens.home

import androidx.compose.runtime.MutableState
import org.syraro.ui.models.UiWorkout

internal class RoutineTapAction(
    private val runningWorkout: UiWorkout?,
    private val routineIdToStart: MutableState<Long?>,
    private val routine: UiWorkout,
    private val navigateToRoutine: (Long) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (runningWorkout != null) {
            routineIdToStart.value = routine.id
        } else {
            navigateToRoutine(routine.id)
        }
    }
}

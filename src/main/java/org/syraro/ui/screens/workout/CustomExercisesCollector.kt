package org.syraro.ui.screens.workout

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import org.syraro.db.entity.ExerciseDC
import org.syraro.ui.models.mappers.toUi

/**
 * FlowCollector for the list of custom exercises.
 * When the list of custom exercises changes, refreshes
 * [WorkoutScreenViewModel._exercises] by updating the `exerciseDC` payload
 * of any custom exercise currently in the workout. Stock exercises pass
 * through unchanged; custom exercises that are no longer in the list are
 * dropped from the workout.
 */
internal class CustomExercisesCollector(
    private val viewModel: WorkoutScreenViewModel,
) : FlowCollector<List<ExerciseDC>> {
    override suspend fun emit(value: List<ExerciseDC>)
    {
        // update may rerun this lambda if _exercises changes concurrently. An exercise whose
        // custom entry is missing maps to null, so mapNotNull removes it.
        viewModel._exercises.update { current ->
            current.mapNotNull { exercise ->
                if (!exercise.exerciseDC.isCustomExercise) exercise
                else value.firstOrNull { it.id == exercise.exerciseDC.id }
                    ?.let { exercise.copy(exerciseDC = it.toUi()) }
            }
        }
    }
}

package org.syraro.ui.screens.workout

import kotlinx.coroutines.flow.FlowCollector
import org.syraro.ui.models.UiExerciseWithSets
import org.syraro.ui.models.UiWorkout

/**
 * FlowCollector for the combined `(uiWorkout, exercises)` flow. On every
 * change, while [WorkoutScreenViewModel.isFocused] is set, saves the
 * running workout together with the elapsed time. No-op otherwise.
 */
internal class WorkoutSaver(
    private val viewModel: WorkoutScreenViewModel,
) : FlowCollector<Pair<UiWorkout, List<UiExerciseWithSets>>> {
    override suspend fun emit(value: Pair<UiWorkout, List<UiExerciseWithSets>>)
    {
        val (workout, exercises) = value
        // isFocused is checked on each emission, so changes made while unfocused are not saved.
        // timeElapsed is read here, so a time change alone never triggers a save.
        if (viewModel.isFocused) {
            viewModel.saveRunningWorkout(Triple(workout, exercises, viewModel.timeElapsed.value))
        }
    }
}

package org.syraro.ui.screens.workout

import org.syraro.ui.models.UiExerciseWithSets
import org.syraro.ui.models.UiWorkout

/**
 * Suspending combiner that pairs the workout with its exercises.
 */
internal class WorkoutExercisesPairer {
    /**
     * The suspend signature lets this be passed as a combine transform. It only pairs the latest
     * values.
     */
    suspend operator fun invoke(
        uiWorkout: UiWorkout,
        exercises: List<UiExerciseWithSets>,
    ): Pair<UiWorkout, List<UiExerciseWithSets>> = uiWorkout to exercises
}

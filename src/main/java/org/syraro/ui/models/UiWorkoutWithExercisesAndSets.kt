package org.syraro.ui.models

import androidx.compose.runtime.Immutable
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * A workout with its exercises, in position order when it comes from the mapper.
 */
@Immutable
data class UiWorkoutWithExercisesAndSets(
    val workout: UiWorkout = UiWorkout(),
    val exercisesWithSets: ImmutableList<UiExerciseWithSets> = persistentListOf(),
)

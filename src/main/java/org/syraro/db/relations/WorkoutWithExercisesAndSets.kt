/*
 * Pairs a workout with its exercises and their sets; both fields are required.
 */
package org.syraro.db.relations

import kotlinx.serialization.Serializable
import org.syraro.db.entity.Workout

@Serializable
data class WorkoutWithExercisesAndSets(
    val workout: Workout,

    val exercisesWithSets: List<ExerciseWithSets>
)

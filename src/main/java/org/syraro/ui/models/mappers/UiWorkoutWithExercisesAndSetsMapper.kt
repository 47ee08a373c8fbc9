/*
 * Converts a whole workout with its exercises and sets, handing the workout and each exercise to
 * the mapper for its type.
 */
package org.syraro.ui.models.mappers

import kotlinx.collections.immutable.toImmutableList
import org.syraro.db.relations.ExerciseWithSets
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.ui.models.UiExerciseWithSets
import org.syraro.ui.models.UiWorkoutWithExercisesAndSets

/**
 * Exercises are ordered by position, so positions 3,1,2 come out as 1,2,3; sortedBy is stable, so
 * equal positions keep their input order.
 */
fun WorkoutWithExercisesAndSets.toUi(): UiWorkoutWithExercisesAndSets {
    return UiWorkoutWithExercisesAndSets(
        workout = this.workout.toUi(),
        exercisesWithSets = this.exercisesWithSets
            .sortedBy { it.exercise.position }
            .map(ExerciseWithSets::toUi).toImmutableList()
    )
}

fun UiWorkoutWithExercisesAndSets.toEntity(): WorkoutWithExercisesAndSets {
    return WorkoutWithExercisesAndSets(
        workout = this.workout.toEntity(),
        exercisesWithSets = this.exercisesWithSets.map(UiExerciseWithSets::toEntity),
    )
}

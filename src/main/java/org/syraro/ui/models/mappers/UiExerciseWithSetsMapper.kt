/*
 * Converts an exercise together with its sets and definition by handing each part to the mapper
 * for its type. Sets keep their input order both ways; only the UI side wraps them in an immutable
 * list.
 */
package org.syraro.ui.models.mappers

import kotlinx.collections.immutable.toImmutableList
import org.syraro.db.entity.Set
import org.syraro.db.relations.ExerciseWithSets
import org.syraro.ui.models.UiExerciseWithSets
import org.syraro.ui.models.UiSet

fun ExerciseWithSets.toUi(): UiExerciseWithSets {
    return UiExerciseWithSets(
        exercise = this.exercise.toUi(),
        sets = this.sets.map(Set::toUi).toImmutableList(),
        exerciseDC = this.exerciseDC.toUi()
    )
}

fun UiExerciseWithSets.toEntity(): ExerciseWithSets {
    return ExerciseWithSets(
        exercise = this.exercise.toEntity(),
        sets = this.sets.map(UiSet::toEntity),
        exerciseDC = this.exerciseDC.toEntity()
    )
}

/*
 * Groups an exercise, its sets and an ExerciseDC into one serializable value.
 */
package org.syraro.db.relations

import kotlinx.serialization.Serializable
import org.syraro.db.entity.Exercise
import org.syraro.db.entity.ExerciseDC
import org.syraro.db.entity.Set

/**
 * With no arguments, sets holds one default Set rather than being empty.
 */
@Serializable
data class ExerciseWithSets(
    val exercise: Exercise = Exercise(),

    val sets: List<Set> = listOf(Set()),

    val exerciseDC: ExerciseDC = ExerciseDC(),
)

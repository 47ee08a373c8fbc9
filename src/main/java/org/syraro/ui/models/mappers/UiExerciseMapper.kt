/*
 * Copies an exercise entry, with its notes, set mode, rest time, position and parent workout id,
 * between entity and UI model; every field maps one to one with no conversion.
 */
package org.syraro.ui.models.mappers

import org.syraro.db.entity.Exercise
import org.syraro.ui.models.UiExercise

fun Exercise.toUi(): UiExercise {
    return UiExercise(
        id = id,
        idExerciseDC = idExerciseDC,
        notes = notes,
        setMode = setMode,
        restTime = restTime,
        position = position,
        workoutId = workoutId
    )
}

fun UiExercise.toEntity(): Exercise {
    return Exercise(
        id = id,
        idExerciseDC = idExerciseDC,
        notes = notes,
        setMode = setMode,
        restTime = restTime,
        position = position,
        workoutId = workoutId
    )
}

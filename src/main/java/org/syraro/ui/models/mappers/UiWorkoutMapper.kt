/*
 * Copies a workout between entity and UI model in both directions, field by field with no
 * conversion, so both models need matching field names and types to compile.
 */
package org.syraro.ui.models.mappers

import org.syraro.db.entity.Workout
import org.syraro.ui.models.UiWorkout

fun Workout.toUi(): UiWorkout {
    return UiWorkout(
        id = id,
        routineId = routineId,
        notes = notes,
        title = title,
        state = state,
        timeElapsed = timeElapsed,
        position = position,
        created = created,
        completed = completed
    )
}

fun UiWorkout.toEntity(): Workout {
    return Workout(
        id = id,
        routineId = routineId,
        notes = notes,
        title = title,
        state = state,
        timeElapsed = timeElapsed,
        position = position,
        created = created,
        completed = completed,
    )
}

/*
 * Copies a set's load, reps, elapsed time, completion flag and exercise id between entity and UI
 * model, one field to one field, in both directions.
 */
package org.syraro.ui.models.mappers

import org.syraro.db.entity.Set
import org.syraro.ui.models.UiSet

fun Set.toUi(): UiSet {
    return UiSet(
        id = id,
        load = load,
        reps = reps,
        elapsedTime = elapsedTime,
        completed = completed,
        exerciseId = exerciseId
    )
}

fun UiSet.toEntity(): Set {
    return Set(
        id = id,
        load = load,
        reps = reps,
        elapsedTime = elapsedTime,
        completed = completed,
        exerciseId = exerciseId
    )
}

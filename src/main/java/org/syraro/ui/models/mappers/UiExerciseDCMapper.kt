/*
 * Maps an exercise entity to its UI model and back, copying each field by name; only the four list
 * fields differ in type between the two sides.
 */
package org.syraro.ui.models.mappers

import kotlinx.collections.immutable.toImmutableList
import org.syraro.db.entity.ExerciseDC
import org.syraro.ui.models.UiExerciseDC

fun ExerciseDC.toUi(): UiExerciseDC {
    return UiExerciseDC(
        id = id,
        name = name,
        force = force,
        level = level,
        mechanic = mechanic,
        equipment = equipment,
        primaryMuscles = primaryMuscles.toImmutableList(),
        secondaryMuscles = secondaryMuscles.toImmutableList(),
        instructions = instructions.toImmutableList(),
        category = category,
        images = images.toImmutableList(),
        isCustomExercise = isCustomExercise
    )
}

/**
 * The immutable lists go into the entity unchanged because ImmutableList extends List, so the
 * entity may share the same list objects as the UI model.
 */
fun UiExerciseDC.toEntity(): ExerciseDC {
    return ExerciseDC(
        id = id,
        name = name,
        force = force,
        level = level,
        mechanic = mechanic,
        equipment = equipment,
        primaryMuscles = primaryMuscles,
        secondaryMuscles = secondaryMuscles,
        instructions = instructions,
        category = category,
        images = images,
        isCustomExercise = isCustomExercise
    )
}

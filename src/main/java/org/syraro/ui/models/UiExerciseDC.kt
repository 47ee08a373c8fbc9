package org.syraro.ui.models

import androidx.compose.runtime.Immutable
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import org.syraro.enums.exercise.Category
import org.syraro.enums.exercise.Equipment
import org.syraro.enums.exercise.Force
import org.syraro.enums.exercise.Level
import org.syraro.enums.exercise.Mechanic
import org.syraro.enums.exercise.Muscle

/**
 * A dataset entry as the screens hold it; its lists are immutable so Compose can skip unchanged
 * items.
 */
@Immutable
data class UiExerciseDC(
    val id: String = "",
    val name: String = "",
    val force: Force? = null,
    val level: Level = Level.BEGINNER,
    val mechanic: Mechanic? = null,
    val equipment: Equipment? = null,
    val primaryMuscles: ImmutableList<Muscle> = persistentListOf(),
    val secondaryMuscles: ImmutableList<Muscle> = persistentListOf(),
    val instructions: ImmutableList<String> = persistentListOf(),
    val category: Category = Category.STRENGTH,
    val images: ImmutableList<String> = persistentListOf(),
    val isCustomExercise: Boolean = false,
)

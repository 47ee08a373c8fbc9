package org.syraro.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import org.syraro.enums.exercise.Category
import org.syraro.enums.exercise.Equipment
import org.syraro.enums.exercise.Force
import org.syraro.enums.exercise.Level
import org.syraro.enums.exercise.Mechanic
import org.syraro.enums.exercise.Muscle

/**
 * One entry of the exercise dataset (table `dataset`). The bundled entries are decoded from raw
 * `exercises` by these property names; custom exercises the user makes have isCustomExercise set.
 */
@Serializable
@Entity(tableName = "dataset")
data class ExerciseDC(
    @PrimaryKey
    val id: String = "",
    val name: String = "",
    val force: Force? = null,
    val level: Level = Level.BEGINNER,
    val mechanic: Mechanic? = null,
    val equipment: Equipment? = null,
    val primaryMuscles: List<Muscle> = emptyList(),
    val secondaryMuscles: List<Muscle> = emptyList(),
    val instructions: List<String> = emptyList(),
    val category: Category = Category.STRENGTH,
    // Paths of the exercise's pictures under assets/.
    val images: List<String> = emptyList(),
    val isCustomExercise: Boolean = false,
)

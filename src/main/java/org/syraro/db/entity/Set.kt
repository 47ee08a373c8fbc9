package org.syraro.db.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import org.syraro.models.Weight

/**
 * One set of an exercise. Which fields count depends on the exercise's SetMode: load and reps,
 * reps alone, or elapsedTime. Deleting the exercise deletes its sets.
 */
@Serializable
@Entity(
    tableName = "sets",
    foreignKeys = [
        ForeignKey(
            entity = Exercise::class,
            parentColumns = ["id"],
            childColumns = ["exerciseId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("exerciseId")],
)
data class Set(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val load: Weight = Weight.zero(),
    val reps: Int = 0,
    // Seconds, for DURATION sets.
    val elapsedTime: Int = 0,
    val completed: Boolean = false,
    val exerciseId: Long = 0,
)

package org.syraro.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import org.syraro.enums.SetMode

/**
 * One exercise of a workout: which dataset entry it performs and how its sets are measured.
 * Deleting the workout or the dataset entry deletes the exercise with it.
 */
@Serializable
@Entity(
    tableName = "exercises",
    foreignKeys = [
        ForeignKey(
            entity = Workout::class,
            parentColumns = ["id"],
            childColumns = ["workoutId"],
            onDelete = ForeignKey.CASCADE,
        ),
        ForeignKey(
            entity = ExerciseDC::class,
            parentColumns = ["id"],
            childColumns = ["idExerciseDC"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("workoutId"), Index("workoutId", "position"), Index("idExerciseDC")],
)
data class Exercise(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val idExerciseDC: String = "",
    val notes: String = "",
    val setMode: SetMode = SetMode.LOAD,
    // Rest between sets, in seconds.
    val restTime: Int = 60,
    // Order within the workout.
    @ColumnInfo(defaultValue = "0")
    val position: Int = 0,
    val workoutId: Long = 0,
)

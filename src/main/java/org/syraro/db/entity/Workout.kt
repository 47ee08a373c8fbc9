package org.syraro.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import org.syraro.db.converters.LocalDateTimeSerializer
import org.syraro.enums.WorkoutState

/**
 * One row of `workouts`: a routine, a running workout or a completed one, told apart by state.
 * An id of 0 lets the table pick the key on insert.
 */
@Serializable
@Entity(tableName = "workouts")
data class Workout(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    // Links a workout to the routine it was started from.
    val routineId: Long = 0,
    val notes: String = "",
    val title: String = "",
    val state: WorkoutState = WorkoutState.ROUTINE,
    // Seconds the workout has been running.
    val timeElapsed: Int = 0,
    // Order of the routines on the home screen. Added in version 5, where the column's default of
    // 0 filled the rows that already existed.
    @ColumnInfo(defaultValue = "0")
    val position: Int = 0,
    @Serializable(with = LocalDateTimeSerializer::class)
    val created: LocalDateTime = LocalDateTime.now(),
    @Serializable(with = LocalDateTimeSerializer::class)
    val completed: LocalDateTime = LocalDateTime.now(),
)

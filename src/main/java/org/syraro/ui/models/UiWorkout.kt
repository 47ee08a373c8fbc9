package org.syraro.ui.models

import androidx.compose.runtime.Immutable
import java.time.LocalDateTime
import org.syraro.enums.WorkoutState

/**
 * A workout as the screens hold it; mapped to and from the Workout entity field for field.
 */
@Immutable
data class UiWorkout(
    val id: Long = 0,
    val routineId: Long = 0,
    val notes: String = "",
    val title: String = "",
    val state: WorkoutState = WorkoutState.ROUTINE,
    val timeElapsed: Int = 0,
    val position: Int = 0,
    val created: LocalDateTime = LocalDateTime.now(),
    val completed: LocalDateTime = LocalDateTime.now(),
)

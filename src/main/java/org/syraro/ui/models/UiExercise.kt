package org.syraro.ui.models

import androidx.compose.runtime.Immutable
import org.syraro.enums.SetMode

/**
 * An exercise of a workout as the screens hold it; mapped to and from the Exercise entity.
 */
@Immutable
data class UiExercise(
    val id: Long = 0,
    val idExerciseDC: String = "",
    val notes: String = "",
    val setMode: SetMode = SetMode.LOAD,
    // Seconds of rest between sets.
    val restTime: Int = 60,
    val position: Int = 0,
    val workoutId: Long = 0,
)

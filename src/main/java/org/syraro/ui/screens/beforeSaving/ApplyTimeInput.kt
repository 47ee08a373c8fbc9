/*
 * Turns typed digits into seconds, calling the setter only when the value differs from the
 * workout's elapsed time.
 */
package org.syraro.ui.screens.beforeSaving

import org.syraro.ui.models.UiWorkout
import org.syraro.util.Formatter

internal suspend fun applyTimeInput(
    rawText: String,
    workout: UiWorkout,
    setTimeElapsed: (Int) -> Unit
) {
    // Digits are read right-aligned as HHMMSS
    val padded = rawText.padStart(6, '0')
    val seconds = padded.takeLast(2)
    val minutes = padded.dropLast(2).takeLast(2)
    // With more than six digits, the extra leading ones are dropped: "1234567" gives 23:45:67.
    val hours = padded.dropLast(4).takeLast(2)

    val newValue = Formatter.parseTimeInputToSeconds(
        "$hours:$minutes:$seconds"
    )

    if (newValue != workout.timeElapsed) {
        setTimeElapsed(newValue)
    }
}

/*
 * Parses typed digits as minutes and seconds, reporting the total only when it differs.
 */
package org.syraro.ui.components

import org.syraro.ui.models.UiSet
import org.syraro.util.Formatter

suspend fun updateSetTimeFromInput(
    rawText: String,
    set: UiSet,
    updateSetTime: (setTime: Int, setId: Long) -> Unit,
) {
    // Padding reads "130" as "0130", meaning 01:30.
    val paddedText = rawText.padStart(4, '0')

    val secondsStr = paddedText.takeLast(2)
    // Leading digits beyond four are dropped.
    val minutesStr = paddedText.dropLast(2).takeLast(2)

    val totalSeconds = Formatter.parseTimeInputToSeconds("$minutesStr:$secondsStr")

    if (totalSeconds != set.elapsedTime) {
        updateSetTime(totalSeconds, set.id)
    }
}

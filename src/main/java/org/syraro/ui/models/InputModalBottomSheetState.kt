package org.syraro.ui.models

import kotlin.math.roundToLong

/**
 * What the InputModalBottomSheet edits. Each subtype holds the picker values and the ranges the
 * pickers scroll through; every range starts at its smallest value, which Clear falls back to.
 */
sealed interface InputModalBottomSheetState {
    /**
     * The state moved by [delta] (reps, seconds, or whole weight units) and clamped to its ranges,
     * so the step buttons never leave what the pickers can show.
     */
    fun steppedBy(delta: Int): InputModalBottomSheetState

    /** A duration of up to 99:59:59, such as the elapsed time of a whole workout. */
    data class HoursMinutesSeconds(
        val hours: Int = 0,
        val minutes: Int = 0,
        val seconds: Int = 0,
        val hoursRange: IntRange = 0..99,
        val minutesRange: IntRange = 0..59,
        val secondsRange: IntRange = 0..59,
    ) : InputModalBottomSheetState {
        fun toSeconds(): Int = hours * 3600 + minutes * 60 + seconds

        // Working in total seconds carries 30 s past 59 s into the next minute (and hour).
        override fun steppedBy(delta: Int): HoursMinutesSeconds =
            fromSeconds(toSeconds() + delta, hoursRange, minutesRange, secondsRange)

        companion object {
            /** Splits [seconds] into fields, clamped to the longest and shortest time the ranges hold. */
            fun fromSeconds(
                seconds: Int,
                hoursRange: IntRange = 0..99,
                minutesRange: IntRange = 0..59,
                secondsRange: IntRange = 0..59,
            ): HoursMinutesSeconds {
                val min = hoursRange.first * 3600 + minutesRange.first * 60 + secondsRange.first
                val max = hoursRange.last * 3600 + minutesRange.last * 60 + secondsRange.last
                val total = seconds.coerceIn(min, max)
                return HoursMinutesSeconds(
                    hours = total / 3600,
                    minutes = (total % 3600) / 60,
                    seconds = total % 60,
                    hoursRange = hoursRange,
                    minutesRange = minutesRange,
                    secondsRange = secondsRange,
                )
            }
        }
    }

    /** A duration of up to 99:59, such as a timed set or a rest time. */
    data class MinutesSeconds(
        val minutes: Int = 0,
        val seconds: Int = 0,
        val minutesRange: IntRange = 0..99,
        val secondsRange: IntRange = 0..59,
    ) : InputModalBottomSheetState {
        fun toSeconds(): Int = minutes * 60 + seconds

        override fun steppedBy(delta: Int): MinutesSeconds =
            fromSeconds(toSeconds() + delta, minutesRange, secondsRange)

        companion object {
            /** Splits [seconds] into minutes and seconds, clamped to what the ranges hold. */
            fun fromSeconds(
                seconds: Int,
                minutesRange: IntRange = 0..99,
                secondsRange: IntRange = 0..59,
            ): MinutesSeconds {
                val min = minutesRange.first * 60 + secondsRange.first
                val max = minutesRange.last * 60 + secondsRange.last
                val total = seconds.coerceIn(min, max)
                return MinutesSeconds(
                    minutes = total / 60,
                    seconds = total % 60,
                    minutesRange = minutesRange,
                    secondsRange = secondsRange,
                )
            }
        }
    }

    data class Reps(
        val reps: Int = 0,
        val repsRange: IntRange = 0..999,
    ) : InputModalBottomSheetState {
        override fun steppedBy(delta: Int): Reps = copy(reps = (reps + delta).coerceIn(repsRange))
    }

    /**
     * A weight in the current unit system (kg or lb), split into the whole part and two decimal
     * digits (models.Weight keeps NUMBER_OF_DECIMAL_DIGITS = 2). It is built only through
     * [create], [fromDouble] and [safeCopy], which keep both parts inside their ranges.
     */
    @ConsistentCopyVisibility
    data class Weight private constructor(
        val integerWeight: Int,
        val decimalWeight: Int,
        val integerWeightRange: IntRange,
        val decimalWeightRange: IntRange,
    ) : InputModalBottomSheetState {
        /** The value in the unit system it was built in, e.g. 72 and 50 give 72.5. */
        fun toDouble(): Double = integerWeight + decimalWeight / 100.0

        // The step moves whole units only, so 72.50 + 10 gives 82.50.
        override fun steppedBy(delta: Int): Weight = safeCopy(integerWeight = integerWeight + delta)

        companion object {
            /** Not @Composable, so it can be called inside remember {}. Starts at 0.00. */
            fun create(): Weight = Weight(0, 0, 0..999, 0..99)

            /** [value] in the current unit system, rounded to two decimals and clamped, e.g. 72.5 -> 72 and 50. */
            fun fromDouble(value: Double): Weight {
                val hundredths = (value * 100).roundToLong().coerceAtLeast(0)
                return create().safeCopy(
                    integerWeight = (hundredths / 100).coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
                    decimalWeight = (hundredths % 100).toInt(),
                )
            }

            /** Like copy, but each part is clamped into its range. */
            fun Weight.safeCopy(
                integerWeight: Int = this.integerWeight,
                decimalWeight: Int = this.decimalWeight,
            ): Weight = copy(
                integerWeight = integerWeight.coerceIn(integerWeightRange),
                decimalWeight = decimalWeight.coerceIn(decimalWeightRange),
            )
        }
    }
}

/*
 * Weight wraps a Double kilogram value in a serializable inline class and offers a pound view and
 * factories for either unit. Every instance is built through kilograms, which throws for values
 * outside 0 to 999999 kg. Operators that return a Weight clamp their result into that range first,
 * so they saturate at the limits where the factories would throw. Both auto overloads choose
 * kilograms or pounds, one from an explicit UnitSystem and one from the composition.
 */
package org.syraro.models

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

import kotlin.ranges.coerceIn

import kotlinx.serialization.Serializable

import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.nav.LocalUnitSystem

@JvmInline
@Serializable
value class Weight private constructor(val inKilograms: Double) : Comparable<Weight> {
    val inPounds: Double get() = inKilograms * KILOGRAMS_TO_POUNDS

    override fun compareTo(other: Weight): Int = inKilograms.compareTo(other.inKilograms)

    operator fun plus(other: Weight): Weight =
        kilograms((inKilograms + other.inKilograms).coerceIn(MIN_WEIGHT_IN_KILOGRAMS, MAX_WEIGHT_IN_KILOGRAMS))

    /**
     * For example, 5 kg minus 8 kg gives -3, which is clamped to 0 kg rather than throwing.
     */
    operator fun minus(other: Weight): Weight =
        kilograms((inKilograms - other.inKilograms).coerceIn(MIN_WEIGHT_IN_KILOGRAMS, MAX_WEIGHT_IN_KILOGRAMS))

    operator fun times(multiplier: Double): Weight =
        kilograms((inKilograms * multiplier).coerceIn(MIN_WEIGHT_IN_KILOGRAMS, MAX_WEIGHT_IN_KILOGRAMS))

    /**
     * Dividing a positive weight by 0.0 gives Infinity, which is clamped to 999999 kg. Zero
     * divided by 0.0 gives NaN, which passes coerceIn and then fails the require in kilograms.
     */
    operator fun div(scalar: Double): Weight =
        kilograms((inKilograms / scalar).coerceIn(MIN_WEIGHT_IN_KILOGRAMS, MAX_WEIGHT_IN_KILOGRAMS))

    /**
     * This ratio is not clamped, so a zero divisor yields Infinity or NaN.
     */
    operator fun div(other: Weight): Double = inKilograms / other.inKilograms

    companion object {
        const val MIN_WEIGHT_IN_KILOGRAMS = 0.0
        const val MAX_WEIGHT_IN_KILOGRAMS = 999999.0

        const val NUMBER_OF_DECIMAL_DIGITS = 2

        /**
         * The two factors are reciprocals, so pounds(x).inPounds comes back as about x.
         */
        const val KILOGRAMS_TO_POUNDS = 2.2046226218487757
        const val POUNDS_TO_KILOGRAMS = 0.45359237

        fun kilograms(value: Double): Weight {
            require(value in MIN_WEIGHT_IN_KILOGRAMS..MAX_WEIGHT_IN_KILOGRAMS) {
                "Weight must be between $MIN_WEIGHT_IN_KILOGRAMS and $MAX_WEIGHT_IN_KILOGRAMS. Actual: $value"
            }
            return Weight(value)
        }

        /**
         * The range check applies after conversion, so pounds(10.0) stores 4.5359237 kg and the
         * pound limit is about 2,204,620.
         */
        fun pounds(value: Double) = kilograms(value * POUNDS_TO_KILOGRAMS)

        fun auto(
            value: Double,
            unitSystem: UnitSystem,
        ): Weight =
            when (unitSystem) {
                UnitSystem.METRIC -> kilograms(value)
                UnitSystem.IMPERIAL -> pounds(value)
            }

        // Interprets the value in the unit system currently provided to the composition
        @Composable
        @ReadOnlyComposable
        fun auto(value: Double): Weight =
            when (LocalUnitSystem.current) {
                UnitSystem.METRIC -> kilograms(value)
                UnitSystem.IMPERIAL -> pounds(value)
            }

        fun zero(): Weight = kilograms(0.0)
    }
}

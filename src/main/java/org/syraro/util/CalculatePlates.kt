package org.syraro.util

import kotlin.math.floor

import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.models.Weight

// Plates are compared in kilograms, so pound plates carry conversion noise; this absorbs it.
private const val EPSILON_IN_KILOGRAMS = 1e-6

/**
 * Loads each side of [bar] greedily, heaviest plate first, towards [target].
 *
 * For example, 100 kg on a 20 kg bar with 25, 20, 15, 10, 5 and 2.5 kg plates gives one 25 and
 * one 15 per side. [PlateBreakdown.closestAchievable] is the bar plus both sides and
 * [PlateBreakdown.remainder] is what is left of the target, e.g. 2 kg for 101 kg. A target at or
 * below the bar gives no plates, the bar as the closest weight and no remainder.
 */
fun calculatePlates(target: Weight, bar: Weight, plates: List<Weight>): PlateBreakdown {
    // Minus clamps at 0, so a target below the bar leaves nothing to load.
    var perSideLeft: Double = (target - bar).inKilograms / 2
    val platesPerSide = linkedMapOf<Weight, Int>()

    for (plate in plates.filter { it.inKilograms > 0 }.sortedDescending()) {
        val count = floor((perSideLeft + EPSILON_IN_KILOGRAMS) / plate.inKilograms).toInt()
        if (count > 0) {
            platesPerSide[plate] = count
            perSideLeft -= count * plate.inKilograms
        }
    }

    val loaded = platesPerSide.entries.sumOf { (plate, count) -> plate.inKilograms * count }
    val closestAchievable = bar + Weight.kilograms(loaded * 2)
    // Conversion noise below the tolerance is no remainder.
    val remainder = (target - closestAchievable).takeIf { it.inKilograms > EPSILON_IN_KILOGRAMS } ?: Weight.zero()
    return PlateBreakdown(
        platesPerSide = platesPerSide,
        remainder = remainder,
        closestAchievable = closestAchievable,
    )
}

/**
 * The plates of a standard gym set in [unitSystem], heaviest first. Small plates are the
 * fractional ones used for micro-loading.
 */
fun standardPlates(unitSystem: UnitSystem, includeSmallPlates: Boolean): List<Weight> {
    val values = when (unitSystem) {
        UnitSystem.METRIC -> listOf(25.0, 20.0, 15.0, 10.0, 5.0, 2.5)
        UnitSystem.IMPERIAL -> listOf(45.0, 35.0, 25.0, 10.0, 5.0, 2.5)
    }
    val smallValues = if (includeSmallPlates) listOf(1.25, 0.5, 0.25) else emptyList()
    return (values + smallValues).map { Weight.auto(it, unitSystem) }
}

/**
 * The usual empty bar: 20 kg, or 45 lb in the imperial system.
 */
fun standardBarWeight(unitSystem: UnitSystem): Weight =
    when (unitSystem) {
        UnitSystem.METRIC -> Weight.kilograms(20.0)
        UnitSystem.IMPERIAL -> Weight.pounds(45.0)
    }

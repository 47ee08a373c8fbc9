/*
 * Immutable value pairing per-side plate counts with two Weight results.
 */
package org.syraro.util

import org.syraro.models.Weight

/**
 * As a data class, equality and copy cover all three fields.
 */
data class PlateBreakdown(
    val platesPerSide: Map<Weight, Int>,
    val remainder: Weight,
    val closestAchievable: Weight
)

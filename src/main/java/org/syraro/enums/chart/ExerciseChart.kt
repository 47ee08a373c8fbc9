package org.syraro.enums.chart

/**
 * A chart of one exercise's history. Sealed, so a `when` over the four set-mode families
 * (BodyweightChart, WeightedBodyweightChart, LoadChart, TimeChart) needs no else branch.
 */
sealed interface ExerciseChart

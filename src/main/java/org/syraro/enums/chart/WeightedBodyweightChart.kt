package org.syraro.enums.chart

/**
 * Charts for the body weight plus an added load; weights include the body weight.
 */
enum class WeightedBodyweightChart : ExerciseChart { HEAVIEST_WEIGHT, BEST_SET_VOLUME, TOTAL_VOLUME, TOTAL_REPS }

package org.syraro.enums.chart

/**
 * Charts for exercises done with the body weight alone.
 */
enum class BodyweightChart : ExerciseChart { MOST_REPS, SESSION_REPS }

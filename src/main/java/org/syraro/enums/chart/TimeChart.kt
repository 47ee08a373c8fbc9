package org.syraro.enums.chart

/**
 * Charts for timed exercises.
 */
enum class TimeChart : ExerciseChart { BEST_TIME, TOTAL_TIME }

package org.syraro.enums.chart

/**
 * Charts for exercises done with a load.
 */
enum class LoadChart : ExerciseChart { HEAVIEST_WEIGHT, BEST_SET_VOLUME, TOTAL_REPS, SESSION_VOLUME, ONE_REP_MAX }

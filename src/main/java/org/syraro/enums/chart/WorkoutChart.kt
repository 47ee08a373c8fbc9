package org.syraro.enums.chart

/**
 * What the profile's workout chart shows per completed workout.
 */
enum class WorkoutChart { DURATION, VOLUME, REPS }

package org.syraro.enums.chart

/**
 * What the muscle and exercise distributions of the statistics screen add up.
 */
enum class StatisticsChart { LOAD, REPS, VOLUME, DURATION }

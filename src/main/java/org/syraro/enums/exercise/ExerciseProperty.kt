package org.syraro.enums.exercise

/**
 * Common type of the enums that describe a dataset exercise, so one formatter can turn any of them
 * into its display string. Sealed because every implementation lives in this package.
 */
sealed interface ExerciseProperty

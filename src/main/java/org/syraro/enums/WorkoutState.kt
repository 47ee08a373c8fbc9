package org.syraro.enums

/**
 * The role of a row in the workouts table. Stored by constant name, so a rename orphans the rows
 * that hold the old name.
 */
enum class WorkoutState {
    // Being performed right now.
    RUNNING,
    // Finished and saved to the history.
    COMPLETED,
    // A template the user starts workouts from.
    ROUTINE,
    ARCHIVED,
    LIBRARY
}

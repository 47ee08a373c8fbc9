package org.syraro.enums

/**
 * How the sets of an exercise are measured. Stored by constant name in the exercises table, so a
 * rename orphans the rows that hold the old name.
 */
enum class SetMode {
    // Reps with an added weight.
    LOAD,
    // Reps with the body weight alone.
    BODYWEIGHT,
    // Reps with the body weight plus an added weight.
    BODYWEIGHT_WITH_LOAD,
    // Held for a time instead of counted in reps.
    DURATION
}

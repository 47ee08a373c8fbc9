package org.syraro.enums

/**
 * Which save SuccessScreen confirms. It is part of Route.SuccessScreen, so renaming a constant
 * changes the saved back stack.
 */
enum class SuccessMessage {
    ROUTINE_SAVED,
    EXERCISE_SAVED,
    WORKOUT_SAVED,
}

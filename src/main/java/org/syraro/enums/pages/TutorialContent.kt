package org.syraro.enums.pages

/**
 * The two tutorials: the tut_create_routine_* and tut_complete_workout_* pages.
 */
enum class TutorialContent {
    CREATE_ROUTINE,
    COMPLETE_WORKOUT,
}

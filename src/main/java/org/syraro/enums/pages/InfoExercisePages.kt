/*
 * Three page identifiers: details, instructions and history, with ordinals in declaration order.
 */
package org.syraro.enums.pages

enum class InfoExercisePages {
    DETAILS,
    INSTRUCTIONS,
    HISTORY
}

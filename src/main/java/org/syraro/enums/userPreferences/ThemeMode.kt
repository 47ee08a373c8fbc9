/*
 * Theme choices, each carrying a fixed Int value: SYSTEM 0, LIGHT 1, DARK 2.
 */
package org.syraro.enums.userPreferences

enum class ThemeMode(
    val value: Int
): DialogPreference {SYSTEM(0), LIGHT(1), DARK(2)}

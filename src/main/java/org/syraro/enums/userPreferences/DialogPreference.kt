package org.syraro.enums.userPreferences

/**
 * A preference chosen in PreferenceDialog. Sealed, so a `when` over it needs no else branch:
 * ThemeMode, UnitSystem, RoutineUpdateMode and Language implement it.
 */
sealed interface DialogPreference

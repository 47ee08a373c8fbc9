/*
 * Stores the routine update mode by its enum constant name, so renaming constants orphans saved
 * values.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.MutablePreferences
import org.syraro.enums.userPreferences.RoutineUpdateMode

fun MutablePreferences.saveRoutineUpdateMode(mode: RoutineUpdateMode) {
    this[ROUTINE_UPDATE_MODE_KEY] = mode.name
}

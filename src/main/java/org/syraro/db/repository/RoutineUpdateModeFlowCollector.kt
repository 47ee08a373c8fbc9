/*
 * Decodes each preferences snapshot into a RoutineUpdateMode by its stored enum name and forwards
 * it downstream.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import org.syraro.enums.userPreferences.RoutineUpdateMode

class RoutineUpdateModeFlowCollector<T>(
    private val downstream: FlowCollector<RoutineUpdateMode>,
    private val repository: UserPreferencesRepository
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences

        // A missing or unknown stored value falls back to NEVER
        downstream.emit(
            runCatching {
                // Both the !! on an absent key and valueOf on text naming no constant throw;
                // runCatching catches either.
                RoutineUpdateMode.valueOf(preferences[ROUTINE_UPDATE_MODE_KEY]!!)
            }.getOrDefault(RoutineUpdateMode.NEVER)
        )
    }
}

/*
 * Decodes each preferences snapshot into a UnitSystem by its stored enum name, using the
 * repository's resolved default when decoding fails.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import org.syraro.enums.userPreferences.UnitSystem

class UnitSystemFlowCollector<T>(
    private val downstream: FlowCollector<UnitSystem>,
    private val repository: UserPreferencesRepository
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences

        // This runs on every emission, even when a valid value is stored, and outside runCatching,
        // so a failure here reaches the collector.
        val default = repository.resolveDefaultUnitSystem()

        // A missing or unknown stored value falls back to the resolved default
        downstream.emit(
            runCatching {
                UnitSystem.valueOf(preferences[UNIT_SYSTEM_KEY]!!)
            }.getOrDefault(default)
        )
    }
}

/*
 * Turns a preferences flow into a stream of unit systems; each collect subscribes upstream anew
 * and decodes snapshots with a repository-resolved default as fallback.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.syraro.enums.userPreferences.UnitSystem

class UnitSystemFlow(
    private val flow: Flow<Preferences>,
    private val repository: UserPreferencesRepository,
) : Flow<UnitSystem> {
    override suspend fun collect(collector: FlowCollector<UnitSystem>) {
        flow.collect(UnitSystemFlowCollector(collector, repository))
    }

}

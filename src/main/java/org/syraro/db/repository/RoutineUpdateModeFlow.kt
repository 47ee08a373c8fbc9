/*
 * Turns a preferences flow into a stream of routine update modes; each collect subscribes upstream
 * anew and decodes every snapshot through a RoutineUpdateModeFlowCollector.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.syraro.enums.userPreferences.RoutineUpdateMode

class RoutineUpdateModeFlow(
    private val flow: Flow<Preferences>,
    private val repository: UserPreferencesRepository,
) : Flow<RoutineUpdateMode> {
    override suspend fun collect(collector: FlowCollector<RoutineUpdateMode>) {
        flow.collect(RoutineUpdateModeFlowCollector(collector, repository))
    }

}

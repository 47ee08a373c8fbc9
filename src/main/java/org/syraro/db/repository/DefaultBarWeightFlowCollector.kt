/*
 * Maps each preferences snapshot to its default bar weight entry and forwards it downstream.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DefaultBarWeightFlowCollector<T>(
    private val downstream: FlowCollector<Double?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value that is not a Preferences fails this cast.
        val preferences = value as Preferences

        // Null is emitted when the key is absent.
        downstream.emit(
            preferences[DEFAULT_BAR_WEIGHT_KEY]
        )
    }
}

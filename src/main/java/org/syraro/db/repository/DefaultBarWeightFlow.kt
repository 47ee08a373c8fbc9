/*
 * Turns a preferences flow into a stream of the stored default bar weight, subscribing upstream
 * anew on every collect.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DefaultBarWeightFlow(
    private val flow: Flow<Preferences>,
) : Flow<Double?> {
    override suspend fun collect(collector: FlowCollector<Double?>) {
        flow.collect(DefaultBarWeightFlowCollector(collector))
    }

}

/*
 * Wraps an untyped upstream flow so that every collection yields Boolean values instead.
 */
package org.syraro.db.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IsWorkoutHeaderStickyFlow(
    private val upstream: Flow<Any?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a new upstream collection through a fresh wrapping collector.
        upstream.collect(IsWorkoutHeaderStickyFlowCollector(collector))
    }
}

package org.syraro.db.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Emits whether the workout header is sticky; an unset preference counts as sticky.
class IsWorkoutHeaderStickyFlowCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val result: Boolean
        // Null (key unset) and true both yield true; only a stored false emits false. A
        // non-Preferences value throws ClassCastException.
        if ((value as Preferences)[IS_WORKOUT_HEADER_STICKY_KEY] != false) {
            result = true
        } else {
            result = false
        }
        downstream.emit(result)
    }
}

package org.syraro.ui.screens.workout

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.syraro.ui.models.UiExerciseWithSets

/**
 * Maps a flow of exercises to `(completed, total)` set-count pairs.
 */
internal class SetProgressFlow(
    private val source: Flow<List<UiExerciseWithSets>>,
) : Flow<Pair<Int, Int>> {

    override suspend fun collect(collector: FlowCollector<Pair<Int, Int>>) {
        // Each collect runs the source again with a fresh mapper; nothing is shared or cached
        // between collectors.
        source.collect(SetProgressCollector(collector))
    }
}

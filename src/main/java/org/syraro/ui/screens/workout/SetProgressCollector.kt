/*
 * Turns each emitted exercise list into a count of completed and total sets, summed over all
 * exercises, and forwards it to the wrapped collector.
 */
package org.syraro.ui.screens.workout

import kotlinx.coroutines.flow.FlowCollector
import org.syraro.ui.models.UiExerciseWithSets

/**
 * FlowCollector for the transformed Flow from [SetProgressFlow].
 */
internal class SetProgressCollector(
    private val collector: FlowCollector<Pair<Int, Int>>,
) : FlowCollector<List<UiExerciseWithSets>> {

    override suspend fun emit(value: List<UiExerciseWithSets>) {
        val totalSetCount = value.sumOf { it.sets.size }
        val completedSetCount = value.sumOf { it.sets.count { set -> set.completed } }
        // Completed count comes first: two of five sets done emits (2, 5), and an empty list emits
        // (0, 0).
        collector.emit(completedSetCount to totalSetCount)
    }
}

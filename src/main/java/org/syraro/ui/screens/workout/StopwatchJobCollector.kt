package org.syraro.ui.screens.workout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.syraro.ui.models.UiSet

/**
 * FlowCollector for the id of the currently running set.
 * On each new id, cancels any running
 * [WorkoutScreenViewModel.stopwatchJob], looks up the corresponding [UiSet]
 * in the current exercises, and starts a new stopwatch on [scope].
 */
internal class StopwatchJobCollector(
    private val viewModel: WorkoutScreenViewModel,
    private val scope: CoroutineScope,
) : FlowCollector<Long?> {
    override suspend fun emit(value: Long?)
    {
        // Cancelling before the null check means a null id stops the running stopwatch without
        // starting another.
        viewModel.stopwatchJob?.cancel()
        if (value != null) {
            val allSets = viewModel.exercises.value.flatMap { it.sets }
            // If no set has this id, the old job is still cancelled and no new one starts;
            // stopwatchJob keeps the cancelled job.
            val runningSet = allSets.firstOrNull { it.id == value }
            if (runningSet != null) {
                viewModel.stopwatchJob = scope.launch {
                    viewModel.startSetStopwatch(runningSet)
                }
            }
        }
    }
}

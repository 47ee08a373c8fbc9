package org.syraro.ui.screens.workout

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that maps the rest countdown value to its fraction of
 * [WorkoutScreenViewModel.initialRestTime].
 */
internal class ProgressFractionCollector(
    private val collector: FlowCollector<Float>,
    private val viewModel: WorkoutScreenViewModel,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // Float division: 30 of 60 gives 0.5; a zero initialRestTime yields Infinity or NaN.
        val fraction = value.toFloat() / viewModel.initialRestTime
        collector.emit(fraction)
    }
}

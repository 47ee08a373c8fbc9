package org.syraro.ui.screens.statistics

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.chart.StatisticsChart
import org.syraro.helpers.DataHelper
import org.syraro.ui.components.charts.Point

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class StatisticsScreenViewModel(
    private val workoutRepository: WorkoutRepository,
    private val dataHelper: DataHelper,
) : ViewModel() {
    val muscleDistributionPoints: StateFlow<List<Point>> = MutableStateFlow(emptyList())
    val exercisesDistributionPoints: StateFlow<List<Point>> = MutableStateFlow(emptyList())
    val muscleDistributionLegendIds: StateFlow<List<Pair<Int, Long?>>> = MutableStateFlow(emptyList())
    val exercisesDistributionLegendIds: StateFlow<List<Pair<Int, Long?>>> = MutableStateFlow(emptyList())
    val muscleDistributionStatisticsChart: StateFlow<StatisticsChart> = MutableStateFlow(StatisticsChart.LOAD)
    val exercisesDistributionStatisticsChart: StateFlow<StatisticsChart> = MutableStateFlow(StatisticsChart.LOAD)
    fun updateMuscleDistributionStatisticsChart(chart: StatisticsChart) {}
    fun updateExercisesDistributionStatisticsChart(chart: StatisticsChart) {}
}

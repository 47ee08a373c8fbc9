package org.syraro.ui.screens.statistics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDateTime
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import org.syraro.R
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.chart.StatisticsChart
import org.syraro.helpers.DataHelper
import org.syraro.helpers.processExercisesDistribution
import org.syraro.helpers.processMuscleDistributionData
import org.syraro.ui.components.charts.Point
import org.syraro.util.Formatter

/**
 * Muscle and exercise distributions of the completed workouts over three periods: the past week,
 * the past month before it, and everything older. Each point is one muscle or exercise with one
 * value per period, which the chart stacks in the legend's order.
 */
class StatisticsScreenViewModel(
    private val workoutRepository: WorkoutRepository,
    private val dataHelper: DataHelper,
) : ViewModel() {
    // One query shared by the flows below.
    private val workouts = workoutRepository.completedWorkoutsWithExercisesAndSets
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 1)

    private val _muscleDistributionStatisticsChart = MutableStateFlow(StatisticsChart.LOAD)
    val muscleDistributionStatisticsChart: StateFlow<StatisticsChart> = _muscleDistributionStatisticsChart.asStateFlow()

    private val _exercisesDistributionStatisticsChart = MutableStateFlow(StatisticsChart.LOAD)
    val exercisesDistributionStatisticsChart: StateFlow<StatisticsChart> = _exercisesDistributionStatisticsChart.asStateFlow()

    val muscleDistributionPoints: StateFlow<List<Point>> = distribution(_muscleDistributionStatisticsChart) { list, cutoffs, chart ->
        // A muscle gets the values of every exercise that trains it.
        processMuscleDistributionData(list, cutoffs, true, dataHelper, chart, PERIODS.size)
            .flatMap { (muscles, values) -> muscles.map { it to values } }
            .groupBy({ dataHelper.context.getString(Formatter.exerciseEnumToStringId(it.first)) }, { it.second })
    }

    val exercisesDistributionPoints: StateFlow<List<Point>> = distribution(_exercisesDistributionStatisticsChart) { list, cutoffs, chart ->
        coroutineScope { processExercisesDistribution(list, cutoffs, true, dataHelper, chart, PERIODS.size) }
            .groupBy({ it.first.name }, { it.second })
    }

    // The periods with their number of workouts, e.g. "Past week: 3".
    private val legendIds: StateFlow<List<Pair<Int, Long?>>> = workouts.map { list ->
        val cutoffs = cutoffs()
        val counts = list.groupingBy { workout -> periodOf(workout, cutoffs) }.eachCount()
        PERIODS.mapIndexed { index, id -> id to (counts[index] ?: 0).toLong() }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val muscleDistributionLegendIds: StateFlow<List<Pair<Int, Long?>>> = legendIds
    val exercisesDistributionLegendIds: StateFlow<List<Pair<Int, Long?>>> = legendIds

    fun updateMuscleDistributionStatisticsChart(chart: StatisticsChart) {
        _muscleDistributionStatisticsChart.value = chart
    }

    fun updateExercisesDistributionStatisticsChart(chart: StatisticsChart) {
        _exercisesDistributionStatisticsChart.value = chart
    }

    /**
     * Points of a distribution that [group] gives as values per period by name: the periods are
     * summed per name, and durations turned from seconds into minutes.
     */
    private fun distribution(
        chart: Flow<StatisticsChart>,
        group: suspend (List<WorkoutWithExercisesAndSets>, List<LocalDateTime>, StatisticsChart) -> Map<String, List<List<Double>>>,
    ): StateFlow<List<Point>> = combine(workouts, chart, dataHelper.unitSystem) { list, selected, _ ->
        val scale = if (selected == StatisticsChart.DURATION) 1 / 60.0 else 1.0
        group(list, cutoffs(), selected).map { (name, values) ->
            Point(List(PERIODS.size) { period -> values.sumOf { it[period] } * scale }, name)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    // Newest first, as the helpers expect: a workout falls into the first cutoff it is after.
    private fun cutoffs(): List<LocalDateTime> = LocalDateTime.now().let { listOf(it.minusWeeks(1), it.minusMonths(1)) }

    private fun periodOf(workout: WorkoutWithExercisesAndSets, cutoffs: List<LocalDateTime>): Int =
        cutoffs.indexOfFirst { workout.workout.completed.isAfter(it) }.let { if (it == -1) cutoffs.size else it }

    private companion object {
        // The legend of the periods, in bucket order.
        val PERIODS = listOf(R.string.past_week, R.string.past_month, R.string.history)
    }
}

package org.syraro.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.chart.StatisticsChart
import org.syraro.enums.chart.WorkoutChart
import org.syraro.helpers.DataHelper
import org.syraro.helpers.computeWorkoutDistribution
import org.syraro.ui.components.charts.Point
import org.syraro.ui.models.UiWorkoutWithExercisesAndSets
import org.syraro.ui.models.mappers.toUi
import org.syraro.util.Formatter

/**
 * The profile page: the week streak, one chart point per completed workout and the completed
 * workouts, newest first.
 */
class ProfileScreenViewModel(
    private val workoutRepository: WorkoutRepository,
    private val dataHelper: DataHelper,
) : ViewModel() {
    // Newest first; one query shared by the flows below.
    private val workouts = workoutRepository.completedWorkoutsWithExercisesAndSets
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 1)

    private val _workoutChart = MutableStateFlow(WorkoutChart.DURATION)
    val workoutChart: StateFlow<WorkoutChart> = _workoutChart.asStateFlow()

    val workoutsWithExercisesUi: StateFlow<List<UiWorkoutWithExercisesAndSets>> = workouts
        .map { list -> list.map(WorkoutWithExercisesAndSets::toUi) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val weekStreak: StateFlow<Int> = workouts
        .map { list -> weekStreak(list.map { it.workout.completed.toLocalDate() }) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    // Oldest first, so the chart reads left to right; recomputed when the unit system changes.
    val points: StateFlow<List<Point>> = combine(workouts, _workoutChart, dataHelper.unitSystem) { list, chart, _ ->
        list.asReversed().map { workout ->
            Point(listOf(chartValue(workout, chart)), Formatter.getShortDateFromLocalDate(workout.workout.completed), workout.workout.id)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun updateChartMode(chart: WorkoutChart) {
        _workoutChart.value = chart
    }

    /**
     * Duration in minutes; volume (in the unit system, bodyweight sets with the latest body weight
     * measured before the workout) and reps of the completed sets, summed by the statistics helper.
     */
    private suspend fun chartValue(workout: WorkoutWithExercisesAndSets, chart: WorkoutChart): Double {
        val statisticsChart = when (chart) {
            WorkoutChart.DURATION -> return workout.workout.timeElapsed / 60.0
            WorkoutChart.VOLUME -> StatisticsChart.VOLUME
            WorkoutChart.REPS -> StatisticsChart.REPS
        }
        // No cutoffs and older workouts included: the workout's single bucket holds each exercise's total.
        return computeWorkoutDistribution(emptyList(), true, workout, dataHelper, statisticsChart, 1)
            .sumOf { it.second.single() }
    }

    /**
     * Consecutive ISO weeks (Monday to Sunday) with a workout, counted back from the current week;
     * a current week without one yet does not break the streak that ended last week.
     */
    private fun weekStreak(dates: List<LocalDate>): Int {
        val weeks = dates.map { it.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) }.toSet()
        var week = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        if (week !in weeks) week = week.minusWeeks(1)
        var streak = 0
        while (week in weeks) {
            streak++
            week = week.minusWeeks(1)
        }
        return streak
    }
}

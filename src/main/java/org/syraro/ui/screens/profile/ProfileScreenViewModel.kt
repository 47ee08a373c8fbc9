package org.syraro.ui.screens.profile

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.chart.WorkoutChart
import org.syraro.helpers.DataHelper
import org.syraro.ui.components.charts.Point
import org.syraro.ui.models.UiWorkoutWithExercisesAndSets

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class ProfileScreenViewModel(
    private val workoutRepository: WorkoutRepository,
    private val dataHelper: DataHelper,
) : ViewModel() {
    val points: StateFlow<List<Point>> = MutableStateFlow(emptyList())
    val workoutChart: StateFlow<WorkoutChart> = MutableStateFlow(WorkoutChart.DURATION)
    val workoutsWithExercisesUi: StateFlow<List<UiWorkoutWithExercisesAndSets>> = MutableStateFlow(emptyList())
    val weekStreak: StateFlow<Int> = MutableStateFlow(0)
    fun updateChartMode(chart: WorkoutChart) {}
}

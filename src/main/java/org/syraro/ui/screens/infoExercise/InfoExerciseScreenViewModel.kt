package org.syraro.ui.screens.infoExercise

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.SetMode
import org.syraro.enums.chart.BodyweightChart
import org.syraro.enums.chart.ExerciseChart
import org.syraro.enums.chart.LoadChart
import org.syraro.enums.chart.TimeChart
import org.syraro.enums.chart.WeightedBodyweightChart
import org.syraro.helpers.DataHelper
import org.syraro.helpers.fetchPointsForExercisesChart
import org.syraro.nav.Route
import org.syraro.ui.components.charts.Point
import org.syraro.ui.models.UiExerciseDC
import org.syraro.ui.models.UiWorkout
import org.syraro.ui.models.mappers.toUi

/**
 * One dataset exercise ([Route.InfoExerciseScreen.exerciseDCid]) with its history: the completed
 * workouts that hold it and a chart of its sets in them.
 */
class InfoExerciseScreenViewModel(
    private val route: Route.InfoExerciseScreen,
    private val workoutRepository: WorkoutRepository,
    private val dataHelper: DataHelper,
    private val datasetRepository: DatasetRepository,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel() {

    val exercise: StateFlow<UiExerciseDC?> = datasetRepository.getExerciseFlowFromId(route.exerciseDCid)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    // The stored entry is gone, as after a delete in the editor.
    val isDeleted: StateFlow<Boolean> = datasetRepository.getExerciseFlowFromId(route.exerciseDCid).map { it == null }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    val showImages: StateFlow<Boolean> = userPreferencesRepository.showExercisesImages

    // Newest first, each holding only this exercise.
    private val workouts = workoutRepository.getCompletedWorkoutsWithExercisesWithIdExerciseDC(route.exerciseDCid)

    val pastWorkouts: StateFlow<List<UiWorkout>> = workouts.map { list -> list.map { it.workout.toUi() } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    // The chart picked by the user; null until one is picked.
    private val pickedChart = MutableStateFlow<ExerciseChart?>(null)

    /**
     * The chart shown: the picked one when it belongs to the set mode the exercise was last done
     * in, else the first chart of that mode (LOAD when it was never done).
     */
    val exerciseChart: StateFlow<ExerciseChart> = combine(workouts, pickedChart) { list, picked ->
        val charts = chartsOf(list.firstOrNull()?.exercisesWithSets?.firstOrNull()?.exercise?.setMode ?: SetMode.LOAD)
        picked?.takeIf { it in charts } ?: charts.first()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LoadChart.entries.first())

    // One point per time the exercise was done, oldest first; values follow the unit system.
    val points: StateFlow<List<Point>> = combine(workouts, exerciseChart, dataHelper.unitSystem) { list, chart, _ ->
        fetchPointsForExercisesChart(list.reversed(), dataHelper, chart)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun updateExerciseChart(chart: ExerciseChart) {
        pickedChart.value = chart
    }
}

/**
 * The charts that fit a set mode.
 */
private fun chartsOf(setMode: SetMode): List<ExerciseChart> = when (setMode) {
    SetMode.LOAD -> LoadChart.entries
    SetMode.BODYWEIGHT -> BodyweightChart.entries
    SetMode.BODYWEIGHT_WITH_LOAD -> WeightedBodyweightChart.entries
    SetMode.DURATION -> TimeChart.entries
}

package org.syraro.ui.screens.workout

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.helpers.SoundPlayer
import org.syraro.nav.Route
import org.syraro.services.WorkoutServiceManager
import org.syraro.ui.models.UiExerciseWithSets
import org.syraro.ui.models.UiSet
import org.syraro.ui.models.UiWorkout

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class WorkoutScreenViewModel(
    private val route: Route.WorkoutScreen,
    userPreferencesRepository: UserPreferencesRepository,
    private val workoutServiceManager: WorkoutServiceManager,
    private val workoutRepository: WorkoutRepository,
    private val datasetRepository: DatasetRepository,
    val soundPlayer: SoundPlayer,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
) : ViewModel() {
    val userPreferences: UserPreferencesRepository = userPreferencesRepository
    val _exercises = MutableStateFlow<List<UiExerciseWithSets>>(emptyList())
    val exercises: StateFlow<List<UiExerciseWithSets>> = _exercises
    var initialRestTime: Int = 0
    var isFocused: Boolean = false
    var stopwatchJob: Job? = null
    val timeElapsed = MutableStateFlow(0)
    suspend fun startSetStopwatch(set: UiSet) {}
    fun saveRunningWorkout(state: Triple<UiWorkout, List<UiExerciseWithSets>, Int>) {}
}

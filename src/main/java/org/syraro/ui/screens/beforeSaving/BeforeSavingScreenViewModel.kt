package org.syraro.ui.screens.beforeSaving

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDateTime
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.WorkoutState
import org.syraro.enums.userPreferences.RoutineUpdateMode
import org.syraro.helpers.DataHelper
import org.syraro.nav.Route
import org.syraro.services.WorkoutServiceManager
import org.syraro.ui.models.UiWorkoutWithExercisesAndSets
import org.syraro.ui.models.mappers.toEntity

/**
 * The finished workout before it is saved: its time, title and notes can still change. Saving
 * completes it and, by the routine update mode, writes the performed sets back into its routine.
 */
class BeforeSavingScreenViewModel(
    private val route: Route.BeforeSavingScreen,
    private val workoutRepository: WorkoutRepository,
    private val workoutServiceManager: WorkoutServiceManager,
    private val dataHelper: DataHelper,
    private val userPreferencesRepository: UserPreferencesRepository,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {
    // Null until loaded.
    private val _workout = MutableStateFlow<UiWorkoutWithExercisesAndSets?>(null)
    val workout: StateFlow<UiWorkoutWithExercisesAndSets?> = _workout.asStateFlow()

    // Volume of the completed sets in the current unit; bodyweight sets count the last body weight.
    private val _totalVolume = MutableStateFlow(0.0)
    val totalVolume: StateFlow<Double> = _totalVolume.asStateFlow()

    val routineUpdateMode: StateFlow<RoutineUpdateMode> = userPreferencesRepository.routineUpdateMode

    init {
        viewModelScope.launch {
            val loaded = withContext(ioDispatcher) {
                // The workout screen leaves its latest state as the pending workout.
                workoutRepository.getPendingWorkout()?.takeIf { it.workout.id == route.workoutId }
                    ?: workoutRepository.getWorkoutWithExercisesAndSets(route.workoutId)
            }
            _workout.value = loaded
            _totalVolume.value = withContext(ioDispatcher) { volumeOf(loaded) }
        }
    }

    private suspend fun volumeOf(workout: UiWorkoutWithExercisesAndSets): Double {
        val bodyWeight = dataHelper.bodyWeightOf(workout.workout)
        return workout.exercisesWithSets.sumOf { exercise ->
            exercise.sets.filter { it.completed }.sumOf { set ->
                set.reps * dataHelper.weightOf(exercise.exercise.setMode, set.load, bodyWeight)
            }
        }
    }

    fun setTitle(title: String) = _workout.update { it?.copy(workout = it.workout.copy(title = title)) }

    fun setNotes(notes: String) = _workout.update { it?.copy(workout = it.workout.copy(notes = notes)) }

    fun setTimeElapsed(seconds: Int) = _workout.update { it?.copy(workout = it.workout.copy(timeElapsed = seconds)) }

    /**
     * Stores the workout as completed; with [updateRoutine], its routine takes the performed
     * exercises and sets, ticks cleared. Then the service of a running workout stops and [onSaved] runs.
     */
    fun save(updateRoutine: Boolean, onSaved: () -> Unit) {
        val current = workout.value ?: return
        viewModelScope.launch {
            withContext(ioDispatcher) {
                val workout = current.workout
                workoutRepository.saveWorkoutWithExercisesAndSets(
                    current.copy(
                        workout = workout.copy(
                            state = WorkoutState.COMPLETED,
                            // An edited past workout keeps its date.
                            completed = if (workout.state == WorkoutState.COMPLETED) workout.completed else LocalDateTime.now(),
                        )
                    ).toEntity()
                )
                val routine = workoutRepository.getRoutineFromRoutineID(workout.routineId).takeIf { it.id != 0L }
                if (updateRoutine && routine != null) {
                    workoutRepository.saveWorkoutWithExercisesAndSets(
                        UiWorkoutWithExercisesAndSets(
                            workout = workoutRepository.getWorkoutWithExercisesAndSets(routine.id).workout,
                            // New rows: the ids stay with the completed workout.
                            exercisesWithSets = current.exercisesWithSets.map { exercise ->
                                exercise.copy(
                                    exercise = exercise.exercise.copy(id = 0, workoutId = routine.id),
                                    sets = exercise.sets.map { it.copy(id = 0, completed = false) }.toImmutableList(),
                                )
                            }.toImmutableList(),
                        ).toEntity()
                    )
                }
            }
            // An edited past workout leaves the running one's service alone.
            if (current.workout.state == WorkoutState.RUNNING) workoutServiceManager.stop()
            onSaved()
        }
    }
}

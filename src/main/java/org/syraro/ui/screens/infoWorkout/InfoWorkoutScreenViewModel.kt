package org.syraro.ui.screens.infoWorkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.SetMode
import org.syraro.enums.WorkoutState
import org.syraro.helpers.DataHelper
import org.syraro.nav.Route
import org.syraro.ui.models.UiWorkout
import org.syraro.ui.models.UiWorkoutWithExercisesAndSets
import org.syraro.ui.models.mappers.toEntity
import org.syraro.ui.models.mappers.toUi

/** The totals of a routine or workout: volume in the unit system, reps, sets and seconds of timed sets. */
data class WorkoutTotals(val volume: Double = 0.0, val reps: Int = 0, val sets: Int = 0, val time: Int = 0)

/**
 * A routine or completed workout with its exercises, sets and totals; a workout's linked routine,
 * a routine's past workouts.
 */
class InfoWorkoutScreenViewModel(
    private val route: Route.InfoWorkoutScreen,
    private val workoutRepository: WorkoutRepository,
    private val dataHelper: DataHelper,
    private val ioDispatcher: CoroutineDispatcher,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel() {

    // Null until loaded.
    private val _workout = MutableStateFlow<UiWorkoutWithExercisesAndSets?>(null)
    val workout: StateFlow<UiWorkoutWithExercisesAndSets?> = _workout.asStateFlow()

    private val _totals = MutableStateFlow(WorkoutTotals())
    val totals: StateFlow<WorkoutTotals> = _totals.asStateFlow()

    // The routine a completed workout was started from, while it exists.
    private val _linkedRoutine = MutableStateFlow<UiWorkout?>(null)
    val linkedRoutine: StateFlow<UiWorkout?> = _linkedRoutine.asStateFlow()

    // The completed workouts started from a routine, newest first; the list follows the database.
    val pastWorkouts: StateFlow<List<UiWorkout>> = combine(workout, workoutRepository.completedWorkouts) { loaded, completed ->
        val routine = loaded?.workout?.takeIf { it.state == WorkoutState.ROUTINE }
        completed.filter { routine != null && it.routineId == routine.id }.map { it.toUi() }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    init {
        viewModelScope.launch {
            withContext(ioDispatcher) {
                val loaded = workoutRepository.getWorkoutWithExercisesAndSets(route.workoutId)
                val workout = loaded.workout
                _totals.value = totalsOf(loaded)
                if (workout.state != WorkoutState.ROUTINE && workout.routineId != 0L) {
                    // routineId is the id of the routine the workout was started from.
                    _linkedRoutine.value = workoutRepository.getRoutineFromRoutineID(workout.routineId).takeIf { it.id != 0L }?.toUi()
                }
                _workout.value = loaded
            }
        }
    }

    /**
     * A completed workout counts its completed sets, a routine all of them. A bodyweight set
     * weighs the latest body weight measured by the workout's completion (by now for a routine).
     */
    private suspend fun totalsOf(workout: UiWorkoutWithExercisesAndSets): WorkoutTotals {
        val isCompleted = workout.workout.state == WorkoutState.COMPLETED
        val bodyWeight = dataHelper.bodyWeightOf(workout.workout)
        var totals = WorkoutTotals()
        workout.exercisesWithSets.forEach { exercise ->
            exercise.sets.filter { !isCompleted || it.completed }.forEach { set ->
                val weight = dataHelper.weightOf(exercise.exercise.setMode, set.load, bodyWeight)
                val isTimed = exercise.exercise.setMode == SetMode.DURATION
                totals = totals.copy(
                    volume = totals.volume + weight * set.reps,
                    reps = totals.reps + if (isTimed) 0 else set.reps,
                    sets = totals.sets + 1,
                    time = totals.time + if (isTimed) set.elapsedTime else 0,
                )
            }
        }
        return totals
    }

    /** Deletes the routine or workout (its exercises and sets go with it), then calls [onDeleted]. */
    fun delete(onDeleted: () -> Unit) {
        val workout = _workout.value?.workout ?: return
        viewModelScope.launch {
            withContext(ioDispatcher) { workoutRepository.deleteWorkout(workout.toEntity()) }
            onDeleted()
        }
    }

    /** The workout no longer belongs to its routine (routine id 0). */
    fun unlinkRoutine() {
        val current = _workout.value ?: return
        val unlinked = current.workout.copy(routineId = 0)
        viewModelScope.launch {
            withContext(ioDispatcher) { workoutRepository.updateWorkout(unlinked.toEntity()) }
            _workout.value = current.copy(workout = unlinked)
            _linkedRoutine.value = null
        }
    }
}

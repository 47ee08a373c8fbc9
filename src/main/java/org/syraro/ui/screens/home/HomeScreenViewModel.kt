package org.syraro.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.services.WorkoutServiceManager
import org.syraro.ui.models.UiWorkout
import org.syraro.ui.models.mappers.toEntity
import org.syraro.ui.models.mappers.toUi

/**
 * The routines of the home page in position order, the running workout, and the preference that
 * decides whether the notification permission is asked before a workout starts.
 */
class HomeScreenViewModel(
    private val userPreferencesRepository: UserPreferencesRepository,
    private val workoutRepository: WorkoutRepository,
) : ViewModel(), KoinComponent {
    private val workoutServiceManager: WorkoutServiceManager by inject()

    // A local copy, so a drag moves the cards at once; the stored order follows on the drop.
    private val _routines = MutableStateFlow<List<UiWorkout>>(emptyList())
    val routines: StateFlow<List<UiWorkout>> = _routines.asStateFlow()

    // True from the first move of a drag until its order is stored: emissions of the old order
    // would otherwise put the dragged card back.
    private var isMoving = false

    // The only running workout (one at a time), or null.
    val runningWorkout: StateFlow<UiWorkout?> = workoutRepository.runningWorkoutsWithExercisesAndSets
        .map { it.firstOrNull()?.workout?.toUi() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val requestPermissionNextTime: StateFlow<Boolean> = userPreferencesRepository.requestPermissionNextTime

    init {
        viewModelScope.launch {
            workoutRepository.routines.collect { list ->
                if (!isMoving) _routines.value = list.sortedBy { it.position }.map { it.toUi() }
            }
        }
    }

    /** Moves the routine [fromId] to the place of [toId] while it is dragged. */
    fun moveRoutine(fromId: Long, toId: Long) {
        isMoving = true
        _routines.update { list ->
            val from = list.indexOfFirst { it.id == fromId }
            val to = list.indexOfFirst { it.id == toId }
            if (from < 0 || to < 0) list else list.toMutableList().apply { add(to, removeAt(from)) }
        }
    }

    /** Stores the dragged order as the routines' positions; nothing to do when nothing moved. */
    fun saveRoutineOrder() {
        if (!isMoving) return
        viewModelScope.launch {
            workoutRepository.updateWorkoutPositions(
                _routines.value.mapIndexed { index, routine -> routine.copy(position = index).toEntity() }
            )
            isMoving = false
        }
    }

    /**
     * Deletes the running workout and stops its service, then calls [onDiscarded] (e.g. to start
     * another routine).
     */
    fun discardRunningWorkout(onDiscarded: () -> Unit = {}) {
        val running = runningWorkout.value ?: return onDiscarded()
        viewModelScope.launch {
            workoutRepository.deleteWorkout(running.toEntity())
            workoutServiceManager.stop()
            onDiscarded()
        }
    }
}

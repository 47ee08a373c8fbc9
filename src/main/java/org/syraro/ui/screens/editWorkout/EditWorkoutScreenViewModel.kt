package org.syraro.ui.screens.editWorkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.syraro.R
import org.syraro.db.entity.ExerciseDC
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.SetMode
import org.syraro.enums.WorkoutState
import org.syraro.nav.Route
import org.syraro.ui.models.UiExercise
import org.syraro.ui.models.UiExerciseWithSets
import org.syraro.ui.models.UiSet
import org.syraro.ui.models.UiWorkout
import org.syraro.ui.models.UiWorkoutWithExercisesAndSets
import org.syraro.ui.models.mappers.toEntity
import org.syraro.ui.models.mappers.toUi

/** The longest title a routine or workout may have. */
const val MAX_TITLE_LENGTH = 30

/**
 * Creates a routine (route id 0) or edits a stored routine or completed workout: title, notes and
 * the exercises with their sets. Nothing is stored until [save].
 */
class EditWorkoutScreenViewModel(
    private val route: Route.EditWorkoutScreen,
    private val workoutRepository: WorkoutRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel() {

    private val _workout = MutableStateFlow(UiWorkoutWithExercisesAndSets())
    val workout: StateFlow<UiWorkoutWithExercisesAndSets> = _workout.asStateFlow()

    // The stored state, to tell whether leaving loses changes.
    private var saved = _workout.value

    // The string of the title's error, or null.
    private val _titleError = MutableStateFlow<Int?>(null)
    val titleError: StateFlow<Int?> = _titleError.asStateFlow()

    val dismissScrollWheelInputAutomatically: StateFlow<Boolean> =
        userPreferencesRepository.dismissScrollWheelInputAutomatically

    // Off: set values are typed instead of picked on the input sheet.
    val useScrollWheelInput: StateFlow<Boolean> = userPreferencesRepository.useScrollWheelInput

    // Exercises added here have no row yet; negative ids keep them apart (list keys) until saved.
    private var nextNewId = -1L

    init {
        if (route.id != 0L) viewModelScope.launch {
            val loaded = withContext(ioDispatcher) { workoutRepository.getWorkoutWithExercisesAndSets(route.id) }
            saved = loaded
            _workout.value = loaded
        }
    }

    fun hasChanges(): Boolean = _workout.value != saved

    fun setTitle(title: String) {
        _workout.update { it.copy(workout = it.workout.copy(title = title)) }
        _titleError.value = if (title.length > MAX_TITLE_LENGTH) R.string.title_length_exceeded_30 else null
    }

    fun setNotes(notes: String) = _workout.update { it.copy(workout = it.workout.copy(notes = notes)) }

    /** Adds the exercises picked on ExercisesScreen, each with one set, in LOAD mode. */
    fun addExercises(picked: List<ExerciseDC>) = updateExercises { list ->
        list + picked.map { exerciseDC ->
            UiExerciseWithSets(
                exercise = UiExercise(id = nextNewId--, idExerciseDC = exerciseDC.id),
                sets = persistentListOf(UiSet(completed = isCompletedWorkout())),
                exerciseDC = exerciseDC.toUi(),
            )
        }
    }

    fun deleteExercise(index: Int) = updateExercises { it.filterIndexed { i, _ -> i != index } }

    /** Moves the exercise [fromId] to the place of [toId] while it is dragged. */
    fun moveExercise(fromId: Long, toId: Long) = updateExercises { list ->
        val from = list.indexOfFirst { it.exercise.id == fromId }
        val to = list.indexOfFirst { it.exercise.id == toId }
        if (from < 0 || to < 0) list else list.toMutableList().apply { add(to, removeAt(from)) }
    }

    fun setSetMode(index: Int, setMode: SetMode) = updateExercise(index) { it.copy(exercise = it.exercise.copy(setMode = setMode)) }

    fun setRestTime(index: Int, seconds: Int) = updateExercise(index) { it.copy(exercise = it.exercise.copy(restTime = seconds)) }

    fun setExerciseNotes(index: Int, notes: String) = updateExercise(index) { it.copy(exercise = it.exercise.copy(notes = notes)) }

    /** A new set repeats the last one's values, so a routine's sets are quick to fill in. */
    fun addSet(index: Int) = updateExercise(index) {
        val set = it.sets.lastOrNull()?.copy(id = 0) ?: UiSet(completed = isCompletedWorkout())
        it.copy(sets = (it.sets + set).toImmutableList())
    }

    fun deleteSet(index: Int, setIndex: Int) =
        updateExercise(index) { it.copy(sets = it.sets.filterIndexed { i, _ -> i != setIndex }.toImmutableList()) }

    fun updateSet(index: Int, setIndex: Int, set: UiSet) =
        updateExercise(index) { it.copy(sets = it.sets.mapIndexed { i, old -> if (i == setIndex) set else old }.toImmutableList()) }

    /**
     * Checks the title (not empty, at most 30 characters) and stores the routine, exercise
     * positions in list order, then calls [onSaved]. A completed workout is not stored here: it
     * goes on as the pending workout to [onBeforeSaving] (time, title and notes are reviewed there).
     */
    fun save(onSaved: () -> Unit, onBeforeSaving: (Long) -> Unit) {
        val title = _workout.value.workout.title.trim()
        _titleError.value = when {
            title.isEmpty() -> R.string.title_cannot_be_empty
            title.length > MAX_TITLE_LENGTH -> R.string.title_length_exceeded_30
            else -> null
        }
        if (_titleError.value != null) return
        viewModelScope.launch {
            val current = _workout.value
            val toSave = current.copy(
                workout = current.workout.copy(title = title),
                // The new exercises get their rows now.
                exercisesWithSets = current.exercisesWithSets.map {
                    if (it.exercise.id < 0) it.copy(exercise = it.exercise.copy(id = 0)) else it
                }.toImmutableList(),
            )
            if (isCompletedWorkout()) {
                workoutRepository.setPendingWorkout(toSave)
                saved = current
                onBeforeSaving(toSave.workout.id)
                return@launch
            }
            withContext(ioDispatcher) {
                // A new routine goes below the others.
                val workout = if (toSave.workout.id == 0L) {
                    UiWorkout(title = title, notes = toSave.workout.notes, position = workoutRepository.routines.first().size)
                } else toSave.workout
                workoutRepository.saveWorkoutWithExercisesAndSets(toSave.copy(workout = workout).toEntity())
            }
            saved = current
            onSaved()
        }
    }

    private fun isCompletedWorkout() = _workout.value.workout.state == WorkoutState.COMPLETED

    private fun updateExercises(transform: (List<UiExerciseWithSets>) -> List<UiExerciseWithSets>) =
        _workout.update { it.copy(exercisesWithSets = transform(it.exercisesWithSets).toImmutableList()) }

    private fun updateExercise(index: Int, transform: (UiExerciseWithSets) -> UiExerciseWithSets) =
        updateExercises { list -> list.mapIndexed { i, exercise -> if (i == index) transform(exercise) else exercise } }
}

package org.syraro.ui.screens.workout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.Duration
import java.time.LocalDateTime
import kotlin.time.Duration.Companion.seconds
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.syraro.db.entity.ExerciseDC
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.WorkoutState
import org.syraro.helpers.SoundPlayer
import org.syraro.nav.Route
import org.syraro.services.WorkoutServiceManager
import org.syraro.ui.models.UiExercise
import org.syraro.ui.models.UiExerciseWithSets
import org.syraro.ui.models.UiSet
import org.syraro.ui.models.UiWorkout
import org.syraro.ui.models.UiWorkoutWithExercisesAndSets
import org.syraro.ui.models.mappers.toEntity
import org.syraro.ui.models.mappers.toUi

/**
 * The running workout: [route] holds a routine, started here as a new RUNNING workout, or a
 * running workout, resumed. Every change is stored while the screen is shown (WorkoutSaver).
 */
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

    // Null until the workout is loaded or created.
    private val _workout = MutableStateFlow<UiWorkout?>(null)
    val workout: StateFlow<UiWorkout?> = _workout.asStateFlow()

    val _exercises = MutableStateFlow<List<UiExerciseWithSets>>(emptyList())
    val exercises: StateFlow<List<UiExerciseWithSets>> = _exercises.asStateFlow()

    private val _timeElapsed = MutableStateFlow(0)
    val timeElapsed: StateFlow<Int> = _timeElapsed.asStateFlow()

    // Seconds of rest left; 0 when no rest runs.
    private val _restTimer = MutableStateFlow(0)
    val restTimer: StateFlow<Int> = _restTimer.asStateFlow()
    private var restTimerJob: Job? = null

    // The length of the current rest; 1 means no countdown is pending (RestTimerSoundCollector).
    var initialRestTime: Int = 1

    // Rest left as a fraction of the whole rest, for the progress bar.
    val restTimerProgress: StateFlow<Float> =
        flow { restTimer.collect(ProgressFractionCollector(this, this@WorkoutScreenViewModel)) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, 0f)

    // (completed, total) sets.
    val setProgress: StateFlow<Pair<Int, Int>> =
        SetProgressFlow(exercises).stateIn(viewModelScope, SharingStarted.Eagerly, 0 to 0)

    // Whether the screen is shown; only then are changes stored and the rest alert played.
    var isFocused: Boolean = false

    // The DURATION set whose stopwatch runs.
    private val _runningSetId = MutableStateFlow<Long?>(null)
    val runningSetId: StateFlow<Long?> = _runningSetId.asStateFlow()
    var stopwatchJob: Job? = null

    // Writes of the workout never overlap, and none follows a discard.
    private val saveMutex = Mutex()
    private var isDiscarded = false

    init {
        viewModelScope.launch {
            val loaded = withContext(ioDispatcher) { loadOrStart() }
            // The clock ran on while the workout was left.
            _timeElapsed.value = maxOf(loaded.workout.timeElapsed, Duration.between(loaded.workout.created, LocalDateTime.now()).seconds.toInt())
            _exercises.value = loaded.exercisesWithSets
            _workout.value = loaded.workout
            workoutServiceManager.start(loaded.workout.id, loaded.workout.title, timeElapsed.value)
            // The elapsed time ticks on from the stored one.
            while (true) {
                delay(1.seconds)
                _timeElapsed.update { it + 1 }
            }
        }
        viewModelScope.launch { restTimer.collect(RestTimerSoundCollector(this@WorkoutScreenViewModel)) }
        viewModelScope.launch { runningSetId.collect(StopwatchJobCollector(this@WorkoutScreenViewModel, viewModelScope)) }
        viewModelScope.launch {
            combine(workout.filterNotNull(), exercises, WorkoutExercisesPairer()::invoke)
                .collect(WorkoutSaver(this@WorkoutScreenViewModel))
        }
        viewModelScope.launch {
            datasetRepository.customExercises.collect(CustomExercisesCollector(this@WorkoutScreenViewModel))
        }
    }

    // A running workout is resumed; a routine is copied into a new running workout linked to it.
    private suspend fun loadOrStart(): UiWorkoutWithExercisesAndSets {
        val stored = workoutRepository.getWorkoutWithExercisesAndSets(route.workoutId)
        if (stored.workout.state == WorkoutState.RUNNING) return stored
        val now = LocalDateTime.now()
        val id = workoutRepository.saveWorkoutWithExercisesAndSets(
            stored.copy(
                workout = stored.workout.copy(
                    id = 0, routineId = stored.workout.id, state = WorkoutState.RUNNING,
                    timeElapsed = 0, created = now, completed = now,
                )
            ).toEntity()
        )
        // Read back for the ids of the new exercises and sets.
        return workoutRepository.getWorkoutWithExercisesAndSets(id)
    }

    /** Stores [state]; [andThen] runs under the same lock, before any other write. */
    suspend fun saveRunningWorkout(state: Triple<UiWorkout, List<UiExerciseWithSets>, Int>, andThen: suspend () -> Unit = {}) {
        val (workout, exercises, timeElapsed) = state
        saveMutex.withLock {
            if (isDiscarded) return
            withContext(ioDispatcher) {
                workoutRepository.saveWorkoutWithExercisesAndSets(
                    UiWorkoutWithExercisesAndSets(workout.copy(timeElapsed = timeElapsed), exercises.toImmutableList()).toEntity()
                )
                andThen()
            }
        }
    }

    private suspend fun saveNow() {
        _workout.value?.let { saveRunningWorkout(Triple(it, exercises.value, timeElapsed.value)) }
    }

    /** The screen is shown again. */
    fun onFocus() {
        isFocused = true
    }

    /** The screen is left: the elapsed time is stored, so a resumed workout goes on from it. */
    fun onLeave() {
        if (!isFocused) return
        isFocused = false
        viewModelScope.launch { saveNow() }
    }

    private fun editSet(setId: Long, edit: (UiSet) -> UiSet) {
        _exercises.update { list ->
            list.map { exercise ->
                if (exercise.sets.none { it.id == setId }) exercise
                else exercise.copy(sets = exercise.sets.map { if (it.id == setId) edit(it) else it }.toImmutableList())
            }
        }
    }

    /** Stores the reps, load or time of [set]. */
    fun updateSet(set: UiSet) = editSet(set.id) { it.copy(load = set.load, reps = set.reps, elapsedTime = set.elapsedTime) }

    /** Ticks a set on or off; a completed set stops its stopwatch and starts the exercise's rest. */
    fun toggleSetCompleted(setId: Long) {
        val exercise = exercises.value.firstOrNull { e -> e.sets.any { it.id == setId } } ?: return
        val completed = exercise.sets.first { it.id == setId }.completed.not()
        editSet(setId) { it.copy(completed = completed) }
        if (completed) {
            if (runningSetId.value == setId) _runningSetId.value = null
            startRestTimer(exercise.exercise.restTime)
        }
    }

    /** Starts the stopwatch of a DURATION set, or stops it when it runs. */
    fun toggleStopwatch(setId: Long) = _runningSetId.update { if (it == setId) null else setId }

    // Counts the set's time up from zero, one second at a time, until it is cancelled.
    suspend fun startSetStopwatch(set: UiSet) {
        var seconds = 0
        while (true) {
            editSet(set.id) { it.copy(elapsedTime = seconds) }
            delay(1.seconds)
            seconds++
        }
    }

    private fun startRestTimer(seconds: Int) {
        restTimerJob?.cancel()
        if (seconds <= 0) return
        initialRestTime = seconds
        _restTimer.value = seconds
        restTimerJob = viewModelScope.launch {
            while (_restTimer.value > 0) {
                delay(1.seconds)
                _restTimer.update { (it - 1).coerceAtLeast(0) }
            }
            // Off screen the alert is a notification instead of the sound.
            if (!isFocused) _workout.value?.let { workoutServiceManager.notifyRestTimeOver(it.id) }
        }
    }

    /** Ends the rest without the alert. */
    fun skipRest() {
        restTimerJob?.cancel()
        initialRestTime = 1
        _restTimer.value = 0
    }

    /** Lengthens or shortens the running rest by [seconds]; at zero it ends. */
    fun addRestTime(seconds: Int) {
        if (restTimer.value == 0) return
        _restTimer.update { (it + seconds).coerceAtLeast(0) }
        initialRestTime = maxOf(initialRestTime, restTimer.value)
    }

    /**
     * Adds the exercises picked on ExercisesScreen, one empty set each. They are stored at once and
     * read back, so their sets get ids.
     */
    fun addExercises(exercisesDC: List<ExerciseDC>) {
        if (exercisesDC.isEmpty()) return
        viewModelScope.launch {
            val workout = workout.filterNotNull().first()
            val added = exercisesDC.map {
                UiExerciseWithSets(
                    exercise = UiExercise(idExerciseDC = it.id, workoutId = workout.id),
                    sets = persistentListOf(UiSet()),
                    exerciseDC = it.toUi(),
                )
            }
            replaceAndReload(workout, exercises.value + added)
        }
    }

    /** Adds a set like the last one of [exerciseIndex]'s exercise. */
    fun addSet(exerciseIndex: Int) {
        val workout = workout.value ?: return
        viewModelScope.launch {
            replaceAndReload(workout, exercises.value.mapIndexed { index, exercise ->
                if (index != exerciseIndex) exercise
                else exercise.copy(sets = (exercise.sets + (exercise.sets.lastOrNull()?.copy(id = 0, completed = false) ?: UiSet())).toImmutableList())
            })
        }
    }

    fun deleteSet(setId: Long) = _exercises.update { list ->
        list.map { exercise -> exercise.copy(sets = exercise.sets.filter { it.id != setId }.toImmutableList()) }
    }

    fun deleteExercise(index: Int) = _exercises.update { it.filterIndexed { i, _ -> i != index } }

    fun moveExercise(from: Int, to: Int) = _exercises.update { list ->
        list.toMutableList().apply { add(to, removeAt(from)) }
    }

    fun updateExercise(exercise: UiExercise) = _exercises.update { list ->
        list.map { if (it.exercise.id == exercise.id) it.copy(exercise = exercise) else it }
    }

    /**
     * Stores [exercises], which add rows to the shown ones, and reads them back for the new rows'
     * ids. Only the added rows are taken from the database: ticks and other edits made meanwhile stay.
     */
    private suspend fun replaceAndReload(workout: UiWorkout, exercises: List<UiExerciseWithSets>) {
        var stored = emptyList<UiExerciseWithSets>()
        saveRunningWorkout(Triple(workout, exercises, timeElapsed.value)) {
            stored = workoutRepository.getWorkoutWithExercisesAndSets(workout.id).exercisesWithSets
        }
        val savedExerciseIds = exercises.map { it.exercise.id }.toSet()
        val savedSetIds = exercises.flatMap { exercise -> exercise.sets.map { it.id } }.toSet()
        _exercises.update { current ->
            current.map { shown ->
                val added = stored.find { it.exercise.id == shown.exercise.id }?.sets.orEmpty().filter { it.id !in savedSetIds }
                shown.copy(sets = (shown.sets + added).toImmutableList())
            } + stored.filter { it.exercise.id !in savedExerciseIds }
        }
    }

    /** Stores the workout as it is and hands on to BeforeSavingScreen. */
    fun finish(onBeforeSaving: (Long) -> Unit) {
        val workout = workout.value ?: return
        viewModelScope.launch {
            saveNow()
            workoutRepository.setPendingWorkout(
                UiWorkoutWithExercisesAndSets(workout.copy(timeElapsed = timeElapsed.value), exercises.value.toImmutableList())
            )
            // Set after saving, so leaving the screen stores nothing more.
            isFocused = false
            withContext(mainDispatcher) { onBeforeSaving(workout.id) }
        }
    }

    /** Quitting: the running workout is deleted and its service stopped. */
    fun discard(onDiscarded: () -> Unit) {
        isFocused = false
        viewModelScope.launch {
            saveMutex.withLock {
                isDiscarded = true
                _workout.value?.let { withContext(ioDispatcher) { workoutRepository.deleteWorkout(it.toEntity()) } }
            }
            workoutServiceManager.stop()
            onDiscarded()
        }
    }
}

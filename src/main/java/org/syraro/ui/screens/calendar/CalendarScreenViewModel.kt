package org.syraro.ui.screens.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import org.syraro.db.entity.Workout
import org.syraro.db.repository.WorkoutRepository
import org.syraro.ui.models.UiWorkout
import org.syraro.ui.models.mappers.toUi

/**
 * The completed workouts by day. Days are handled as the date picker gives them: the UTC midnight
 * of the local date, in milliseconds.
 */
class CalendarScreenViewModel(private val workoutRepository: WorkoutRepository) : ViewModel() {
    // Newest first; one query shared by the flows below.
    private val workouts = workoutRepository.completedWorkouts.map { list -> list.map(Workout::toUi) }
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 1)

    // The day the user chose; null until then.
    private val chosenDate = MutableStateFlow<Long?>(null)

    // Days with at least one completed workout, which the picker marks as the selectable ones.
    val workoutDays: StateFlow<Set<Long>> = workouts
        .map { list -> list.map { it.completed.toDayMillis() }.toSet() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptySet())

    // The listed day: the chosen one, else the day of the newest workout (null without workouts).
    val selectedDate: StateFlow<Long?> = combine(chosenDate, workouts) { chosen, list ->
        chosen ?: list.firstOrNull()?.completed?.toDayMillis()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    // The workouts completed on the listed day.
    val calendarWorkouts: StateFlow<List<UiWorkout>> = combine(selectedDate, workouts) { day, list ->
        list.filter { it.completed.toDayMillis() == day }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun selectDate(dayMillis: Long?) {
        chosenDate.value = dayMillis
    }

    private fun LocalDateTime.toDayMillis(): Long =
        toLocalDate().atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
}

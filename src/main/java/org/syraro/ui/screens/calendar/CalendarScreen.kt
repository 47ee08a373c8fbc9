package org.syraro.ui.screens.calendar

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.syraro.ui.models.UiWorkout

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun CalendarScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    onBack: () -> Unit,
    onWorkout: (Long) -> Unit,
    onTutorial: () -> Unit,
) { Text("Calendar") }

@Composable
fun CalendarScreenContent(
    sharedTransitionScope: SharedTransitionScope,
    onSelectDate: () -> Unit,
    datepickerVisible: () -> Unit,
    updateDatepickerState: () -> Unit,
    datePickerState: DatePickerState,
    calendarWorkouts: List<UiWorkout>,
    animatedVisibilityScope: AnimatedVisibilityScope,
) { Text("Calendar") }

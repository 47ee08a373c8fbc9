package org.syraro.ui.screens.calendar

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.compose.koinViewModel
import org.syraro.R
import org.syraro.ui.components.HeadlineText
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.dialogs.CancelButton
import org.syraro.ui.models.UiWorkout
import org.syraro.ui.screens.profile.ProfileScreenContentItem

/**
 * The completed workouts of a chosen day. It extends SharedTransitionScope, which NavigationHost's
 * SharedTransitionLayout supplies, so the rows share their titles with the workout info screen.
 */
@Composable
fun SharedTransitionScope.CalendarScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    onBack: () -> Unit,
    onWorkout: (Long) -> Unit,
    onTutorial: () -> Unit,
    viewModel: CalendarScreenViewModel = koinViewModel(),
) {
    val workoutDays by viewModel.workoutDays.collectAsStateWithLifecycle()
    val selectedDate by viewModel.selectedDate.collectAsStateWithLifecycle()
    val calendarWorkouts by viewModel.calendarWorkouts.collectAsStateWithLifecycle()
    var isDatepickerVisible by rememberSaveable { mutableStateOf(false) }

    // Only days with a workout can be picked, which marks them. The days are read through State,
    // so the picker follows them as they load.
    val currentWorkoutDays by rememberUpdatedState(workoutDays)
    val datePickerState = rememberDatePickerState(
        selectableDates = remember {
            object : SelectableDates {
                override fun isSelectableDate(utcTimeMillis: Long) = utcTimeMillis in currentWorkoutDays
            }
        }
    )
    // The picker opens on the listed day.
    val updateDatepickerState: () -> Unit = {
        datePickerState.selectedDateMillis = selectedDate
        selectedDate?.let { datePickerState.displayedMonthMillis = it }
    }
    LaunchedEffect(selectedDate) { updateDatepickerState() }

    SyraRoScaffold(
        title = AnnotatedString(stringResource(R.string.calendar)),
        onNavigateBack = onBack,
        actions = {
            IconButton(onClick = onTutorial) {
                Icon(painterResource(R.drawable.ic_help), stringResource(R.string.help))
            }
        },
    ) { innerPadding ->
        Box(Modifier.padding(innerPadding)) {
            CalendarScreenContent(
                sharedTransitionScope = this@CalendarScreen,
                onSelectDate = viewModel::selectDate,
                datepickerVisible = { isDatepickerVisible = it },
                updateDatepickerState = updateDatepickerState,
                datePickerState = datePickerState,
                calendarWorkouts = calendarWorkouts,
                animatedVisibilityScope = animatedVisibilityScope,
                isDatepickerVisible = isDatepickerVisible,
                onWorkout = onWorkout,
            )
        }
    }
}

/**
 * A button that opens the date picker, and the workouts of the listed day.
 *
 * @param onSelectDate Lists the workouts of the day confirmed in the picker.
 * @param datepickerVisible Opens (true) or closes (false) the date picker dialog.
 * @param updateDatepickerState Puts the listed day back into the picker when it closes unconfirmed.
 */
@Composable
fun CalendarScreenContent(
    sharedTransitionScope: SharedTransitionScope,
    onSelectDate: (Long?) -> Unit,
    datepickerVisible: (Boolean) -> Unit,
    updateDatepickerState: () -> Unit,
    datePickerState: DatePickerState,
    calendarWorkouts: List<UiWorkout>,
    animatedVisibilityScope: AnimatedVisibilityScope,
    isDatepickerVisible: Boolean = false,
    onWorkout: (Long) -> Unit = {},
) {
    if (isDatepickerVisible) {
        val dismiss = {
            updateDatepickerState()
            datepickerVisible(false)
        }
        DatePickerDialog(
            onDismissRequest = dismiss,
            confirmButton = {
                TextButton(onClick = {
                    onSelectDate(datePickerState.selectedDateMillis)
                    datepickerVisible(false)
                }) { Text(stringResource(R.string.ok_dialog)) }
            },
            dismissButton = { CancelButton(dismiss) },
        ) {
            DatePicker(
                state = datePickerState,
                title = { Text(stringResource(R.string.select_date), Modifier.padding(start = 24.dp, top = 16.dp)) },
                showModeToggle = false,
            )
        }
    }

    SyraRoLazyColumn {
        item {
            SyraRoButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.select_date),
                icon = painterResource(R.drawable.ic_date_range),
                onClick = { datepickerVisible(true) },
            )
        }
        // ComposableSingletonsCalendarScreen holds this headline and the help icon too, but its
        // lambdas with a parameter fail their function-type casts at run time, so it stays unused.
        item { HeadlineText(stringResource(R.string.your_workouts)) }
        items(calendarWorkouts, key = { it.id }) { workout ->
            ProfileScreenContentItem(workout, sharedTransitionScope, animatedVisibilityScope, onWorkout)
        }
    }
}

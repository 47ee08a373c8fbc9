/*
 * Lets the user review a finished workout before saving. The title, notes and total time can be
 * edited, and totals for completed sets, reps and volume are shown. BeforeSavingScreen collects
 * the view model's flows and draws nothing until the workout has loaded, then passes plain values
 * and view-model methods to the private content composable. Edits go back to the view model at
 * once. On Save, the routine update mode decides whether the linked routine is updated, and a
 * dialog asks only when the mode is neither NEVER nor ALWAYS.
 */
package org.syraro.ui.screens.beforeSaving

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import org.syraro.R
import org.syraro.enums.userPreferences.RoutineUpdateMode
import org.syraro.nav.Route
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.models.UiWorkoutWithExercisesAndSets
import org.syraro.ui.models.autoUnitSuffix
import org.syraro.util.Formatter

/**
 * Koin builds the view model with the route as its parameter, which is how the view model learns
 * which workout to load.
 */
@Composable
fun BeforeSavingScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    onBack: () -> Unit,
    onSaved: () -> Unit,
    onInfoWorkout: (Long) -> Unit,
    route: Route.BeforeSavingScreen,
    viewModel: BeforeSavingScreenViewModel = koinViewModel { parametersOf(route) },
) {
    // While this is still null, the early return in the call below keeps the screen empty.
    val workout by viewModel.workout.collectAsStateWithLifecycle()
    val totalVolume by viewModel.totalVolume.collectAsStateWithLifecycle()
    val routineUpdateMode by viewModel.routineUpdateMode.collectAsStateWithLifecycle()

    // workout ?: return leaves the composable without drawing anything until the workout flow
    // holds a value.
    BeforeSavingScreenContent(
        workout = workout ?: return,
        totalVolume = totalVolume,
        routineUpdateMode = routineUpdateMode,
        onBack = onBack,
        onInfoWorkout = onInfoWorkout,
        onTitleChange = viewModel::setTitle,
        onNotesChange = viewModel::setNotes,
        onTimeElapsedChange = viewModel::setTimeElapsed,
        onSave = { updateRoutine -> viewModel.save(updateRoutine, onSaved) },
    )
}

@Composable
private fun BeforeSavingScreenContent(
    workout: UiWorkoutWithExercisesAndSets,
    totalVolume: Double,
    routineUpdateMode: RoutineUpdateMode,
    onBack: () -> Unit,
    onInfoWorkout: (Long) -> Unit,
    onTitleChange: (String) -> Unit,
    onNotesChange: (String) -> Unit,
    onTimeElapsedChange: (Int) -> Unit,
    onSave: (updateRoutine: Boolean) -> Unit,
) {
    // Saveable, so an open routine-update dialog survives configuration changes.
    var showUpdateRoutineDialog by rememberSaveable { mutableStateOf(false) }
    // The time is typed as digits read right-aligned as HHMMSS, starting from the workout's time.
    var rawTime by rememberSaveable {
        // Example: 3725 seconds splits into 1 hour, 2 minutes and 5 seconds, so the field starts
        // as "010205". This text is built only once; later changes to the workout do not reset it.
        val t = workout.workout.timeElapsed
        mutableStateOf("%02d%02d%02d".format(t / 3600, t % 3600 / 60, t % 60))
    }
    // Each change of rawTime runs applyTimeInput with the workout and onTimeElapsedChange. A new
    // keystroke cancels any earlier run that is still pending.
    LaunchedEffect(rawTime) { applyTimeInput(rawTime, workout.workout, onTimeElapsedChange) }

    // Only ticked sets count toward the set and rep totals, the same sets the view model's volume
    // counts.
    val completedSets = workout.exercisesWithSets.flatMap { it.sets }.filter { it.completed }

    SyraRoScaffold(
        title = AnnotatedString(stringResource(R.string.complete_workout)),
        onNavigateBack = onBack,
        actions = {
            IconButton(onClick = { onInfoWorkout(workout.workout.id) }) {
                Icon(painterResource(R.drawable.ic_info), stringResource(R.string.info))
            }
        },
    ) { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding) {
            item {
                OutlinedTextField(
                    value = workout.workout.title,
                    onValueChange = onTitleChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.title)) },
                    singleLine = true,
                )
            }
            item {
                OutlinedTextField(
                    value = workout.workout.notes,
                    onValueChange = onNotesChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.notes)) },
                )
            }
            item {
                // Example: typing "1" after "010205" gives "0102051", of which the last six
                // digits, "102051", remain. Non-digits from a paste are dropped, and the
                // NumberPassword keyboard offers digits only.
                OutlinedTextField(
                    value = rawTime,
                    // Only the last six digits count.
                    onValueChange = { rawTime = it.filter(Char::isDigit).takeLast(6) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.total_time)) },
                    supportingText = { Text(Formatter.formatSeconds(workout.workout.timeElapsed)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                )
            }
            // Recomputed from completedSets on each recomposition, so the totals follow the loaded
            // workout.
            item { Text("${stringResource(R.string.total_sets)}: ${completedSets.size}") }
            item { Text("${stringResource(R.string.total_reps)}: ${completedSets.sumOf { it.reps }}") }
            // The volume arrives already computed by the view model and is only formatted here,
            // followed by the suffix from autoUnitSuffix.
            item { Text("${stringResource(R.string.total_volume)}: ${Formatter.formatWeight(totalVolume)} ${autoUnitSuffix()}") }
            item {
                SyraRoButton(text = stringResource(R.string.save)) {
                    // Only a workout started from a routine has one to update.
                    val linked = workout.workout.routineId != 0L
                    // Example: a workout with routineId 0 saves without touching any routine,
                    // whatever the mode. A linked workout under ALWAYS saves with updateRoutine
                    // true, and under a mode other than NEVER or ALWAYS the dialog decides.
                    when {
                        !linked || routineUpdateMode == RoutineUpdateMode.NEVER -> onSave(false)
                        routineUpdateMode == RoutineUpdateMode.ALWAYS -> onSave(true)
                        else -> showUpdateRoutineDialog = true
                    }
                }
            }
        }
    }

    // Closing the dialog otherwise saves nothing.
    if (showUpdateRoutineDialog) {
        // Confirm saves with the routine update and dismiss saves without it; both hide the dialog
        // first.
        AlertDialog(
            onDismissRequest = { showUpdateRoutineDialog = false },
            confirmButton = {
                TextButton(onClick = { showUpdateRoutineDialog = false; onSave(true) }) { Text(stringResource(R.string.always_update)) }
            },
            dismissButton = {
                TextButton(onClick = { showUpdateRoutineDialog = false; onSave(false) }) { Text(stringResource(R.string.dont_update)) }
            },
            title = { Text(stringResource(R.string.update_routine_question)) },
            text = { Text(stringResource(R.string.update_routine_text)) },
        )
    }
}

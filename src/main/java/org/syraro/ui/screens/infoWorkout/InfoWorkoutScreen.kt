/*
 * Renders one routine or completed workout from InfoWorkoutScreenViewModel: the screen collects
 * its four flows and keeps two local flags for the delete and unlink confirmation dialogs.
 * Confirming either dialog hands the work to the view model, which deletes or unlinks and then
 * updates its own flows. Below the top bar nothing is drawn until the workout has loaded; then a
 * lazy column shows notes, a totals card, the linked routine card, one card per exercise with its
 * set table, and the past workouts. InfoCard wraps each block in an outlined card that is
 * clickable only when given a click handler.
 */
package org.syraro.ui.screens.infoWorkout

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import org.syraro.R
import org.syraro.enums.WorkoutState
import org.syraro.nav.LocalUnitSystem
import org.syraro.nav.Route
import org.syraro.ui.components.HeadlineText
import org.syraro.ui.components.SetRow
import org.syraro.ui.components.SetTableHeader
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.dialogs.ConfirmDialog
import org.syraro.ui.components.fields
import org.syraro.ui.components.labelId
import org.syraro.ui.components.setValueText
import org.syraro.ui.models.UiWorkout
import org.syraro.ui.models.autoUnitSuffix
import org.syraro.util.Formatter

/**
 * A routine or completed workout: totals, exercises with their sets, edit and delete; a workout's
 * linked routine (open, unlink) and a routine's past workouts. Its title pairs with the routine
 * cards' and the workout rows' titles (key: id followed by title) in NavigationHost's
 * SharedTransitionLayout.
 */
@Composable
fun SharedTransitionScope.InfoWorkoutScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    workoutId: Long,
    onEdit: (Long) -> Unit,
    onBack: () -> Unit,
    onWorkout: (Long) -> Unit,
    onExercise: (Long, String) -> Unit,
    route: Route.InfoWorkoutScreen,
    viewModel: InfoWorkoutScreenViewModel = koinViewModel { parametersOf(route) },
) {
    // Null until the view model's load finishes, so workout is null and isRoutine false at first,
    // and the dialogs default to the workout strings.
    val loaded by viewModel.workout.collectAsStateWithLifecycle()
    val totals by viewModel.totals.collectAsStateWithLifecycle()
    val linkedRoutine by viewModel.linkedRoutine.collectAsStateWithLifecycle()
    val pastWorkouts by viewModel.pastWorkouts.collectAsStateWithLifecycle()
    // Held with remember, so an open dialog closes if the activity is recreated.
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showUnlinkDialog by remember { mutableStateOf(false) }
    val workout = loaded?.workout
    val isRoutine = workout?.state == WorkoutState.ROUTINE

    if (showDeleteDialog) {
        // The dialog closes first; onBack only runs after the delete has finished in the view
        // model's coroutine.
        ConfirmDialog(
            title = stringResource(if (isRoutine) R.string.delete_routine_question else R.string.delete_workout_question),
            text = stringResource(if (isRoutine) R.string.delete_routine_text else R.string.delete_workout_text),
            confirmText = stringResource(R.string.confirm_delete),
            onConfirm = { showDeleteDialog = false; viewModel.delete(onBack) },
            onDismiss = { showDeleteDialog = false },
        )
    }
    if (showUnlinkDialog) {
        // Unlinking clears linkedRoutine, which removes the routine card from the list below.
        ConfirmDialog(
            title = stringResource(R.string.unlink_routine_question),
            text = stringResource(R.string.unlink_routine_text),
            confirmText = stringResource(R.string.unlink_dialog),
            onConfirm = { showUnlinkDialog = false; viewModel.unlinkRoutine() },
            onDismiss = { showUnlinkDialog = false },
        )
    }

    // The shared element key is the id followed by the title, for example id 12 with title Push
    // gives "12Push"; before the load it is just "12".
    SyraRoScaffold(
        title = AnnotatedString(workout?.title.orEmpty()),
        titleModifier = Modifier.sharedElement(
            sharedContentState = rememberSharedContentState(key = workoutId.toString() + workout?.title.orEmpty()),
            animatedVisibilityScope = animatedVisibilityScope,
        ),
        onNavigateBack = onBack,
        actions = {
            IconButton(onClick = { onEdit(workoutId) }) { Icon(painterResource(R.drawable.ic_edit), stringResource(R.string.edit)) }
            IconButton(onClick = { showDeleteDialog = true }) { Icon(painterResource(R.drawable.ic_delete), stringResource(R.string.delete)) }
        },
    ) { innerPadding ->
        if (workout == null) return@SyraRoScaffold
        // Read once and used for the total volume line only; set values get their units from
        // setValueText.
        val unit = autoUnitSuffix()
        SyraRoLazyColumn(innerPadding = innerPadding) {
            // Notes take an item only when there are any.
            if (workout.notes.isNotEmpty()) item { Text(workout.notes, Modifier.fillMaxWidth()) }
            item {
                InfoCard {
                    // Completion date and elapsed time are shown only for workouts, not routines.
                    if (!isRoutine) {
                        InfoLine(R.string.finished_on, Formatter.getShortDateFromLocalDate(workout.completed))
                        InfoLine(R.string.elapsed_time, Formatter.formatSeconds(workout.timeElapsed))
                    }
                    // Totals come ready from the view model, which counts completed sets for a
                    // completed workout and every set for a routine.
                    InfoLine(R.string.total_volume, Formatter.formatWeight(totals.volume) + " " + unit)
                    InfoLine(R.string.total_reps, totals.reps.toString())
                    InfoLine(R.string.total_sets, totals.sets.toString())
                    InfoLine(R.string.total_time, Formatter.formatSeconds(totals.time))
                }
            }
            // The view model sets linkedRoutine only for a non-routine with a nonzero routine id
            // whose routine was found, so this card appears only then.
            linkedRoutine?.let { routine ->
                item {
                    InfoCard {
                        InfoLine(R.string.linked_routine, routine.title)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Opening the routine reuses onWorkout, so it lands on this same
                            // screen for the routine's id.
                            SyraRoButton(Modifier.weight(1f), stringResource(R.string.open_this_routine), onClick = { onWorkout(routine.id) })
                            IconButton(onClick = { showUnlinkDialog = true }) {
                                Icon(painterResource(R.drawable.ic_unlink), stringResource(R.string.unlink_dialog))
                            }
                        }
                    }
                }
            }
            // The non-null assertion holds because workout, taken from loaded, was checked just
            // above; items are keyed by exercise id.
            items(loaded!!.exercisesWithSets, key = { it.exercise.id }) { exerciseWithSets ->
                val fields = exerciseWithSets.exercise.setMode.fields()
                // The click passes the workout exercise id and the dataset exercise id, which are
                // two different ids.
                InfoCard(onClick = { onExercise(exerciseWithSets.exercise.id, exerciseWithSets.exerciseDC.id) }) {
                    Text(exerciseWithSets.exerciseDC.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                    Text(stringResource(exerciseWithSets.exercise.setMode.labelId()), color = MaterialTheme.colorScheme.primary)
                    SetTableHeader(fields)
                    // Sets are numbered from 1 in the order the list holds them.
                    exerciseWithSets.sets.forEachIndexed { index, set ->
                        SetRow(label = "${index + 1}", isWorkout = false) {
                            // Each cell follows the current unit system from LocalUnitSystem.
                            fields.forEach { Text(setValueText(set, it, LocalUnitSystem.current), Modifier.weight(1f)) }
                        }
                    }
                }
            }
            if (pastWorkouts.isNotEmpty()) item { HeadlineText(stringResource(R.string.past_workouts)) }
            // The "past" prefix makes these String keys distinct from the Long keys of the
            // exercise items in the same list.
            items(pastWorkouts, key = { "past" + it.id }) { past -> PastWorkoutCard(past, onWorkout) }
        }
    }
}

/**
 * Picks the clickable or plain OutlinedCard overload; the shared inner column keeps the padding
 * and spacing the same in both.
 */
@Composable
private fun InfoCard(onClick: (() -> Unit)? = null, content: @Composable () -> Unit) {
    val inner: @Composable () -> Unit = {
        Column(Modifier.fillMaxWidth().padding(15.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { content() }
    }
    if (onClick != null) OutlinedCard(onClick = onClick, Modifier.fillMaxWidth()) { inner() }
    else OutlinedCard(Modifier.fillMaxWidth()) { inner() }
}

/** A label and its value on one line. */
@Composable
private fun InfoLine(label: Int, value: String) = Row(Modifier.fillMaxWidth()) {
    // The label takes all spare width, which pushes the value to the end of the row.
    Text(stringResource(label), Modifier.weight(1f), color = MaterialTheme.colorScheme.primary)
    Text(value, fontWeight = FontWeight.SemiBold)
}

@Composable
private fun PastWorkoutCard(workout: UiWorkout, onWorkout: (Long) -> Unit) = InfoCard(onClick = { onWorkout(workout.id) }) {
    // Each past workout shows its completion date above its title; tapping it opens that workout.
    InfoLine(R.string.finished_on, Formatter.getShortDateFromLocalDate(workout.completed))
    Text(workout.title)
}

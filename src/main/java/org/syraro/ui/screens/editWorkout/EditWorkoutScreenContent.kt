/*
 * Shows the routine or workout editor. It collects the workout from EditWorkoutScreenViewModel,
 * two input preferences and the queue of exercises picked elsewhere, then sends every edit back to
 * the view model. An exercise is named by its position in the list and a set by its position in
 * that exercise. Three pieces of local state decide which overlay shows: the discard dialog, the
 * delete-exercise dialog or the set input sheet. Back presses and the toolbar arrow both go
 * through the view model's hasChanges check.
 */
package org.syraro.ui.screens.editWorkout

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import org.syraro.R
import org.syraro.enums.WorkoutState
import org.syraro.ui.components.ExerciseCard
import org.syraro.ui.components.SetField
import org.syraro.ui.components.SetInputModalBottomSheet
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.dialogs.ConfirmDialog
import org.syraro.nav.Route
import org.syraro.ui.screens.shared.SharedViewModel
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState
import org.syraro.ui.screens.editWorkout.ComposableSingletons.EditWorkoutScreenKt as Pieces

/**
 * Creates or edits a routine, or edits a completed workout: title, notes and exercises with their
 * sets. Exercises come from ExercisesScreen through [sharedViewModel].
 */
@Composable
fun EditWorkoutScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    onBack: () -> Unit,
    onExercises: () -> Unit,
    onInfoExercise: (Long, String) -> Unit,
    onBeforeSaving: (Long) -> Unit,
    onSaved: () -> Unit,
    route: Route.EditWorkoutScreen,
    sharedViewModel: SharedViewModel,
    viewModel: EditWorkoutScreenViewModel = koinViewModel { parametersOf(route) },
) {
    // Holds the workout row and its exercises with their sets; both are read from this one value
    // so the header and the list stay in step.
    val workoutWithExercises by viewModel.workout.collectAsStateWithLifecycle()
    val titleError by viewModel.titleError.collectAsStateWithLifecycle()
    // Preference for the set input sheet, passed on unchanged.
    val dismissAutomatically by viewModel.dismissScrollWheelInputAutomatically.collectAsStateWithLifecycle()
    // When true, cards get no inline set callback, and set values are edited in the bottom sheet.
    val useScrollWheelInput by viewModel.useScrollWheelInput.collectAsStateWithLifecycle()
    val exercisesToAdd by sharedViewModel.exercisesToAdd.collectAsStateWithLifecycle()
    val workout = workoutWithExercises.workout
    val exercises = workoutWithExercises.exercisesWithSets

    // Exercises picked on ExercisesScreen arrive when this screen shows again; each is taken once.
    LaunchedEffect(exercisesToAdd) {
        // The effect reruns whenever the queue changes; the emptiness check means a rerun with an
        // empty queue adds nothing.
        if (exercisesToAdd.isNotEmpty()) viewModel.addExercises(sharedViewModel.consumeExercisesToAdd())
    }

    var showDiscardDialog by remember { mutableStateOf(false) }
    // Index of the exercise waiting for delete confirmation; null hides the dialog.
    var exerciseToDelete by remember { mutableStateOf<Int?>(null) }
    // One flag shared by all cards: any card's reorder action turns it on, and stopping a drag on
    // any handle turns it off.
    var isReordering by remember { mutableStateOf(false) }
    // The set value being edited: exercise index, set index and value.
    var input by remember { mutableStateOf<Triple<Int, Int, SetField>?>(null) }
    // Leaving with unsaved changes asks first.
    val leave = { if (viewModel.hasChanges()) showDiscardDialog = true else onBack() }
    // System back takes the same path as the toolbar arrow, so neither one leaves without asking
    // while there are unsaved changes.
    BackHandler(onBack = leave)

    // Confirming leaves through onBack without saving.
    if (showDiscardDialog) {
        ConfirmDialog(
            title = stringResource(R.string.discard_changes_question),
            text = stringResource(R.string.discard_changes_text),
            confirmText = stringResource(R.string.discard_dialog),
            onConfirm = { showDiscardDialog = false; onBack() },
            onDismiss = { showDiscardDialog = false },
        )
    }
    exerciseToDelete?.let { index ->
        ConfirmDialog(
            title = stringResource(R.string.delete_exercise_question),
            text = stringResource(R.string.warning_delete_exercise_from_routine),
            confirmText = stringResource(R.string.confirm_delete),
            onConfirm = { exerciseToDelete = null; viewModel.deleteExercise(index) },
            onDismiss = { exerciseToDelete = null },
        )
    }
    // Indices are looked up again with getOrNull. If the exercise or set was removed while the
    // sheet was open, the sheet is simply not shown instead of throwing: for example, input (2, 0)
    // after exercise 2 was deleted from a list of three.
    input?.let { (index, setIndex, field) ->
        exercises.getOrNull(index)?.sets?.getOrNull(setIndex)?.let { set ->
            SetInputModalBottomSheet(
                set = set,
                field = field,
                dismissAutomatically = dismissAutomatically,
                onDismiss = { input = null },
                onSetChange = { viewModel.updateSet(index, setIndex, it) },
            )
        }
    }

    // The column and the reorder state share this list state, so drag offsets map onto the
    // column's visible items.
    val lazyListState = rememberLazyListState()
    // Exercise items are keyed by exercise id, so a move names the two exercises.
    val reorderableState = rememberReorderableLazyListState(lazyListState) { from, to ->
        viewModel.moveExercise(from.key as Long, to.key as Long)
    }

    SyraRoScaffold(
        title = AnnotatedString(
            stringResource(
                when {
                    // The completed state wins over the route id: a completed workout gets the
                    // edit-workout title with any id, a route id of 0 gets create-routine, and any
                    // other id gets edit-routine.
                    workout.state == WorkoutState.COMPLETED -> R.string.edit_workout
                    route.id == 0L -> R.string.create_routine
                    else -> R.string.edit_routine
                }
            )
        ),
        onNavigateBack = leave,
        actions = {
            IconButton(onClick = { viewModel.save(onSaved, onBeforeSaving) }) {
                Icon(painterResource(R.drawable.ic_check), stringResource(R.string.save))
            }
        },
    ) { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding, state = lazyListState) {
            item {
                // titleError is a string resource id; when it is non-null it both marks the field
                // as an error and shows that text below it.
                OutlinedTextField(
                    value = workout.title,
                    onValueChange = viewModel::setTitle,
                    modifier = Modifier.fillMaxWidth(),
                    label = Pieces.titleLambda,
                    isError = titleError != null,
                    supportingText = titleError?.let { { Text(stringResource(it)) } },
                    singleLine = true,
                )
            }
            item {
                OutlinedTextField(
                    value = workout.notes,
                    onValueChange = viewModel::setNotes,
                    modifier = Modifier.fillMaxWidth(),
                    label = Pieces.notesLambda,
                )
            }
            item(content = Pieces.dividerLambda)
            // The hint item shows only while the list has no exercises.
            if (exercises.isEmpty()) item(content = Pieces.startAddingLambda)
            // Keys are exercise ids, since the reorder callback casts them to Long; index is still
            // what the view model uses, so it must be the current position.
            itemsIndexed(exercises, key = { _, it -> it.exercise.id }) { index, exerciseWithSets ->
                ReorderableItem(reorderableState, key = exerciseWithSets.exercise.id) {
                    // Set edits, deletion and reordering all reach the view model by index; the
                    // delete action only opens the confirmation dialog above.
                    ExerciseCard(
                        exerciseWithSets = exerciseWithSets,
                        onSetInput = { setIndex, field -> input = Triple(index, setIndex, field) },
                        onAddSet = { viewModel.addSet(index) },
                        onDeleteSet = { viewModel.deleteSet(index, it) },
                        onSetModeChange = { viewModel.setSetMode(index, it) },
                        onRestTimeChange = { viewModel.setRestTime(index, it) },
                        onNotesChange = { viewModel.setExerciseNotes(index, it) },
                        // New exercises have no row yet (negative id): their info shows no history.
                        onInfo = { onInfoExercise(exerciseWithSets.exercise.id.coerceAtLeast(0), exerciseWithSets.exerciseDC.id) },
                        onDelete = { exerciseToDelete = index },
                        onReorder = { isReordering = true },
                        isReordering = isReordering,
                        // A drop ends reordering.
                        dragHandleModifier = Modifier.draggableHandle(onDragStopped = { isReordering = false }),
                        onSetChange = if (useScrollWheelInput) null else { setIndex, set -> viewModel.updateSet(index, setIndex, set) },
                    )
                }
            }
            item {
                // Always the last item, after the cards or the empty-list hint.
                SyraRoButton(text = stringResource(R.string.add_exercise), icon = painterResource(R.drawable.ic_add), onClick = onExercises)
            }
        }
    }
}

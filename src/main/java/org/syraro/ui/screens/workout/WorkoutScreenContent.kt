/*
 * Runs the live workout screen: a header with elapsed time, set progress and the rest countdown,
 * above a reorderable list of exercise cards. Display state comes from the view model's flows and
 * preferences. Card callbacks turn positions into set ids or exercise indices and call the view
 * model, which makes the changes. Local state drives the quit dialog, the set input sheet and the
 * barbell calculator. The header collapses through a nested scroll connection, and exercises
 * picked on another screen arrive through SharedViewModel.
 */
package org.syraro.ui.screens.workout

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonGroup
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlin.math.roundToInt
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import org.syraro.R
import org.syraro.models.Weight
import org.syraro.nav.LocalUnitSystem
import org.syraro.nav.Route
import org.syraro.ui.components.ExerciseCard
import org.syraro.ui.components.SetField
import org.syraro.ui.components.SetInputModalBottomSheet
import org.syraro.ui.components.StickyHeaderScrollConnection
import org.syraro.ui.components.StickyHeaderScrollState
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.animations.AlarmLottie
import org.syraro.ui.components.modalBottomSheets.BarbellCalculatorModalBottomSheet
import org.syraro.ui.screens.shared.SharedViewModel
import org.syraro.util.Formatter
import org.syraro.util.standardBarWeight
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

// The lambda singletons of this screen (empty-workout placeholder, add icon, menus).
private typealias Pieces = ComposableSingletonsWorkoutScreen

/**
 * Quitting goes through a confirmation and then discard. The check icon hands finishing to the
 * view model together with onBeforeSaving. The add button leaves for exercise selection, and its
 * picks come back through sharedViewModel.
 */
@Composable
fun WorkoutScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    onBack: () -> Unit,
    onExercises: () -> Unit,
    onBeforeSaving: (Long) -> Unit,
    onExercise: (Long, String) -> Unit,
    sharedViewModel: SharedViewModel,
    route: Route.WorkoutScreen,
    viewModel: WorkoutScreenViewModel = koinViewModel { parametersOf(route) },
) {
    val workout by viewModel.workout.collectAsStateWithLifecycle()
    val exercises by viewModel.exercises.collectAsStateWithLifecycle()
    val timeElapsed by viewModel.timeElapsed.collectAsStateWithLifecycle()
    val restTimer by viewModel.restTimer.collectAsStateWithLifecycle()
    val restTimerProgress by viewModel.restTimerProgress.collectAsStateWithLifecycle()
    val setProgress by viewModel.setProgress.collectAsStateWithLifecycle()
    val runningSetId by viewModel.runningSetId.collectAsStateWithLifecycle()
    val preferences = viewModel.userPreferences
    val isHeaderSticky by preferences.isWorkoutHeaderSticky.collectAsStateWithLifecycle()
    val useScrollWheelInput by preferences.useScrollWheelInput.collectAsStateWithLifecycle()
    val dismissAutomatically by preferences.dismissScrollWheelInputAutomatically.collectAsStateWithLifecycle()
    val defaultBarWeight by preferences.defaultBarWeight.collectAsStateWithLifecycle()
    // Observed so that a list handed back by ExercisesScreen triggers the effect below.
    val exercisesToAdd by sharedViewModel.exercisesToAdd.collectAsStateWithLifecycle()

    // Changes are stored, and the rest alert sounds, only while this screen is shown.
    LifecycleResumeEffect(viewModel) {
        viewModel.onFocus()
        // Runs on pause and on disposal, so every onFocus gets a matching onLeave.
        onPauseOrDispose { viewModel.onLeave() }
    }
    // Exercises picked on ExercisesScreen arrive when this screen shows again; each is taken once.
    LaunchedEffect(exercisesToAdd) {
        // Consuming resets the shared list to empty, which re-keys this effect; the isNotEmpty
        // check makes that second run do nothing.
        if (exercisesToAdd.isNotEmpty()) viewModel.addExercises(sharedViewModel.consumeExercisesToAdd())
    }

    var showQuitDialog by remember { mutableStateOf(false) }
    var isReordering by remember { mutableStateOf(false) }
    // The set value being edited, and the weight the barbell calculator loads.
    var input by remember { mutableStateOf<Pair<Long, SetField>?>(null) }
    var barbellWeight by remember { mutableStateOf<Weight?>(null) }
    // All sets of all exercises, so the input sheet can find its set by id whichever exercise it
    // belongs to.
    val sets = exercises.flatMap { it.sets }

    if (showQuitDialog) {
        // Confirming closes the dialog first, then discards, passing onBack for the view model to
        // call.
        AlertDialog(
            onDismissRequest = { showQuitDialog = false },
            confirmButton = {
                TextButton(onClick = { showQuitDialog = false; viewModel.discard(onBack) }) { Text(stringResource(R.string.quit_dialog)) }
            },
            dismissButton = { TextButton(onClick = { showQuitDialog = false }) { Text(stringResource(R.string.cancel_dialog)) } },
            title = { Text(stringResource(R.string.quit_workout_question)) },
            text = { Text(stringResource(R.string.quit_workout_text)) },
        )
    }
    // The input is kept as a set id, not an index; if that set is no longer in the list, no sheet
    // is shown.
    input?.let { (setId, field) ->
        sets.firstOrNull { it.id == setId }?.let { set ->
            SetInputModalBottomSheet(set, field, dismissAutomatically, { input = null }, viewModel::updateSet)
        }
    }
    // A preferred bar weight is stored in kilograms; without one, the standard bar for the current
    // unit system is used.
    barbellWeight?.let { weight ->
        BarbellCalculatorModalBottomSheet(
            weight = weight,
            modalBottomSheetSheetState = null,
            onDismiss = { barbellWeight = null },
            onResult = {},
            barWeight = defaultBarWeight?.let(Weight::kilograms) ?: standardBarWeight(LocalUnitSystem.current),
        )
    }

    // One list state drives both the reordering and the header, which comes back only once the
    // list is at its top.
    val listState = rememberLazyListState()
    // Exercise items are keyed by exercise id; a move is made by their indices.
    val reorderableState = rememberReorderableLazyListState(listState) { from, to ->
        viewModel.moveExercise(from.index, to.index)
    }
    // Unless the header is sticky, it slides away while the list scrolls on and back before it
    // scrolls back.
    val headerState = remember { StickyHeaderScrollState { !listState.canScrollBackward } }
    // The lambda is read on each scroll, so a change to the sticky preference takes effect without
    // recreating the connection.
    val headerConnection = remember { StickyHeaderScrollConnection(headerState) { !isHeaderSticky } }

    SyraRoScaffold(
        title = AnnotatedString(workout?.title.orEmpty()),
        onNavigateBack = onBack,
        actions = {
            IconButton(onClick = { showQuitDialog = true }) {
                Icon(painterResource(R.drawable.ic_cancel), stringResource(R.string.quit_dialog))
            }
            IconButton(onClick = { viewModel.finish(onBeforeSaving) }) {
                Icon(painterResource(R.drawable.ic_check), stringResource(R.string.complete_workout))
            }
        },
        floatingActionButton = { FloatingActionButton(onClick = onExercises, content = Pieces.addExerciseIcon) },
    ) { innerPadding ->
        Column(Modifier.padding(top = innerPadding.calculateTopPadding()).nestedScroll(headerConnection)) {
            WorkoutHeader(
                timeElapsed = timeElapsed,
                setProgress = setProgress,
                restTimer = restTimer,
                restTimerProgress = restTimerProgress,
                onRestTimeChange = viewModel::addRestTime,
                onSkipRest = viewModel::skipRest,
                modifier = Modifier
                    .clipToBounds()
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        // The header is measured at full height, laid out shorter by the collapsed
                        // amount and drawn shifted up by it, and clipToBounds hides the rest.
                        // Example: a header 200 px tall with 80 px collapsed takes 120 px, and 250
                        // px collapsed is clamped to 0. onSizeChanged sits inside this step, so it
                        // reports the full height.
                        val collapsed = headerState.collapsedPx.roundToInt()
                        layout(placeable.width, (placeable.height - collapsed).coerceAtLeast(0)) { placeable.place(0, -collapsed) }
                    }
                    .onSizeChanged { headerState.headerHeightPx = it.height.toFloat() },
            )
            SyraRoLazyColumn(state = listState) {
                // The placeholder appears only when there are no exercises, so whenever cards can
                // be dragged, a list index equals the exercise index that moveExercise receives.
                if (exercises.isEmpty()) item(content = Pieces.emptyWorkoutItem)
                // Keys are exercise ids, and ReorderableItem uses the same key to follow the
                // dragged card.
                itemsIndexed(exercises, key = { _, it -> it.exercise.id }) { index, exerciseWithSets ->
                    ReorderableItem(reorderableState, key = exerciseWithSets.exercise.id) {
                        val exercise = exerciseWithSets.exercise
                        // The card reports set positions, and they are mapped to ids here so the
                        // view model acts by id. For the running set, indexOf gives -1 when that
                        // set belongs to another exercise or no set runs, and -1 becomes null.
                        val setIds = exerciseWithSets.sets.map { it.id }
                        // Adding a set and deleting the exercise use the exercise's list index;
                        // exercise fields change through an updated copy of the exercise.
                        ExerciseCard(
                            exerciseWithSets = exerciseWithSets,
                            onSetInput = { setIndex, field -> input = setIds[setIndex] to field },
                            onAddSet = { viewModel.addSet(index) },
                            onDeleteSet = { viewModel.deleteSet(setIds[it]) },
                            onSetModeChange = { viewModel.updateExercise(exercise.copy(setMode = it)) },
                            onRestTimeChange = { viewModel.updateExercise(exercise.copy(restTime = it)) },
                            onNotesChange = { viewModel.updateExercise(exercise.copy(notes = it)) },
                            onInfo = { onExercise(exercise.id, exerciseWithSets.exerciseDC.id) },
                            onDelete = { viewModel.deleteExercise(index) },
                            onReorder = { isReordering = true },
                            isWorkout = true,
                            isReordering = isReordering,
                            // A drop ends reordering.
                            dragHandleModifier = Modifier.draggableHandle(onDragStopped = { isReordering = false }),
                            onCompleteSet = { viewModel.toggleSetCompleted(setIds[it]) },
                            onBarbellCalculator = { barbellWeight = exerciseWithSets.sets[it].load },
                            runningSetIndex = setIds.indexOf(runningSetId).takeIf { it >= 0 },
                            onStopwatch = { viewModel.toggleStopwatch(setIds[it]) },
                            // Without the scroll wheel the values are typed into the card.
                            onSetChange = if (useScrollWheelInput) null else { _, set -> viewModel.updateSet(set) },
                        )
                    }
                }
            }
        }
    }
}

/** Elapsed time, set progress and, while a rest runs, its countdown with its buttons. */
@Composable
private fun WorkoutHeader(
    timeElapsed: Int,
    setProgress: Pair<Int, Int>,
    restTimer: Int,
    restTimerProgress: Float,
    onRestTimeChange: (Int) -> Unit,
    onSkipRest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.padding(horizontal = 15.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
        val (completed, total) = setProgress
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("${stringResource(R.string.elapsed_time)}: ${Formatter.formatSeconds(timeElapsed)}")
            Text("${stringResource(R.string.completed_sets)}: $completed / $total")
        }
        // A workout with no sets would give 0/0, which is NaN for floats, so the bar shows as
        // empty. Example: 3 of 12 sets gives 0.25.
        LinearProgressIndicator(progress = { if (total == 0) 0f else completed.toFloat() / total }, modifier = Modifier.fillMaxWidth())
        // The countdown row and its bar appear only while time is left.
        if (restTimer > 0) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "${stringResource(R.string.rest)}: ${Formatter.formatSeconds(restTimer)}",
                    Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                )
                // The side buttons pass -10 and +10 to onRestTimeChange, and the middle one skips
                // the rest.
                ButtonGroup(overflowIndicator = {}) {
                    customItem(
                        buttonGroupContent = {
                            IconButton(onClick = { onRestTimeChange(-10) }) {
                                Icon(painterResource(R.drawable.ic_replay_10), stringResource(R.string.reduce_ten_seconds))
                            }
                        },
                        menuContent = Pieces.reduceRestTimeMenuContent,
                    )
                    customItem(
                        buttonGroupContent = {
                            IconButton(onClick = onSkipRest) { Icon(painterResource(R.drawable.ic_check), stringResource(R.string.done)) }
                        },
                        menuContent = Pieces.skipRestMenuContent,
                    )
                    customItem(
                        buttonGroupContent = {
                            IconButton(onClick = { onRestTimeChange(10) }) {
                                Icon(painterResource(R.drawable.ic_forward_10), stringResource(R.string.add_ten_seconds))
                            }
                        },
                        menuContent = Pieces.addRestTimeMenuContent,
                    )
                }
            }
            LinearProgressIndicator(progress = { restTimerProgress }, modifier = Modifier.fillMaxWidth())
        }
        // A countdown that ran out (its last second was 1) shows the alarm until the next rest.
        var restIsOver by remember { mutableStateOf(false) }
        // Starts at the current value, so a screen that opens at 0 shows no alarm.
        var previousRestTimer by remember { mutableIntStateOf(restTimer) }
        LaunchedEffect(restTimer) {
            // && binds tighter than ||. A step from 1 to 0 sets the flag, a jump to 0 from any
            // other value leaves it false, and any non-zero value clears it. The effect runs only
            // when restTimer changes, so once set, the flag lasts until a new rest starts.
            restIsOver = restTimer == 0 && previousRestTimer == 1 || restIsOver && restTimer == 0
            previousRestTimer = restTimer
        }
        if (restIsOver) {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                AlarmLottie()
                Text(stringResource(R.string.rest_time_is_over), style = MaterialTheme.typography.titleMedium)
            }
        }
    }
}

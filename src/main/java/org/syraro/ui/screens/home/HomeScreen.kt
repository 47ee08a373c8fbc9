/*
 * Builds the HOME page. HomeScreen collects the routines, the running workout and the
 * permission-prompt flag, and decides whether starting goes through the notification permission
 * screen first. HomeScreenContent shows a card for any running workout, then either an empty state
 * or a header, then the routine cards. The routine cards can be dragged, and each drag step is
 * reported to the view model as a pair of routine ids. Two confirm dialogs discard the running
 * workout: one simply discards it, the other passes the start of a waiting routine as the discard
 * callback. startRoutineAction builds a RoutineTapAction and passes the running workout only when
 * its id is not 0.
 */
package org.syraro.ui.screens.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import org.syraro.R
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.animations.EmptyLottie
import org.syraro.ui.components.dialogs.ConfirmDialog
import org.syraro.ui.models.UiWorkout
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

/** The HOME page of MainScreen: the routines, a running workout to resume, starting a routine. */
@Composable
fun SharedTransitionScope.HomeScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    onNewRoutine: () -> Unit,
    onRoutineInfo: (Long) -> Unit,
    onRequestPermission: (Long) -> Unit,
    onStartWorkout: (Long) -> Unit,
    onTutorial: () -> Unit,
    viewModel: HomeScreenViewModel = koinViewModel(),
) {
    // runningWorkout is null while no workout runs, and the content draws the resume card only
    // when it is set.
    val routines by viewModel.routines.collectAsStateWithLifecycle()
    val runningWorkout by viewModel.runningWorkout.collectAsStateWithLifecycle()
    val requestPermissionNextTime by viewModel.requestPermissionNextTime.collectAsStateWithLifecycle()
    // Captured during composition because the onStart lambda runs later, in a click, where
    // composition locals cannot be read.
    val context = LocalContext.current

    HomeScreenContent(
        animatedVisibilityScope = animatedVisibilityScope,
        routines = routines,
        runningWorkout = runningWorkout,
        onNewRoutine = onNewRoutine,
        onRoutineInfo = onRoutineInfo,
        // A routine id starts it, a running workout's id resumes it. The permission screen comes
        // first while notifications are not allowed, unless the user declined being asked. Before
        // API 33 they need no permission.
        onStart = { id ->
            val granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            if (!granted && requestPermissionNextTime) onRequestPermission(id) else onStartWorkout(id)
        },
        onTutorial = onTutorial,
        onMoveRoutine = viewModel::moveRoutine,
        onReorderEnd = viewModel::saveRoutineOrder,
        onDiscardRunningWorkout = viewModel::discardRunningWorkout,
    )
}

/**
 * Receives only state and callbacks, so starting, moving, saving the order and discarding all go
 * back to HomeScreen and its view model.
 */
@Composable
private fun SharedTransitionScope.HomeScreenContent(
    animatedVisibilityScope: AnimatedVisibilityScope,
    routines: List<UiWorkout>,
    runningWorkout: UiWorkout?,
    onNewRoutine: () -> Unit,
    onRoutineInfo: (Long) -> Unit,
    onStart: (Long) -> Unit,
    onTutorial: () -> Unit,
    onMoveRoutine: (fromId: Long, toId: Long) -> Unit,
    onReorderEnd: () -> Unit,
    onDiscardRunningWorkout: (onDiscarded: () -> Unit) -> Unit,
) {
    // One flag for all cards: the menu's Reorder shows every drag handle, a drop hides them.
    val isReorderingEnabled = remember { mutableStateOf(false) }
    // The routine waiting for the running workout to be discarded (the dialog is open meanwhile).
    val routineIdToStart = remember { mutableStateOf<Long?>(null) }
    // Belongs to the running card's discard button and is kept apart from routineIdToStart, so
    // discarding from here starts nothing.
    var showDiscardDialog by remember { mutableStateOf(false) }
    // Read here and passed down to each RoutineCard.
    val hapticFeedback = LocalHapticFeedback.current
    // The same list state drives the column and the reorderable state, so drag positions map onto
    // these items.
    val lazyListState = rememberLazyListState()
    // Items are keyed by routine id, so a move names the two routines.
    val reorderableState = rememberReorderableLazyListState(lazyListState) { from, to ->
        onMoveRoutine(from.key as Long, to.key as Long)
    }
    // The end of a drag (reordering switched off) stores the new order.
    LaunchedEffect(isReorderingEnabled.value) { if (!isReorderingEnabled.value) onReorderEnd() }
    // The cards take a workout; id 0 means none is running.
    val running = runningWorkout ?: remember { UiWorkout() }

    // Shown while a routine is waiting. Confirming first clears the wait, which closes the dialog,
    // then discards and passes starting that routine as the onDiscarded callback.
    routineIdToStart.value?.let { routineId ->
        ConfirmDialog(
            title = stringResource(R.string.discard_running_workout_question),
            text = stringResource(R.string.discard_running_workout_and_select_routine_text),
            confirmText = stringResource(R.string.discard_dialog),
            onConfirm = {
                routineIdToStart.value = null
                onDiscardRunningWorkout { onStart(routineId) }
            },
            onDismiss = { routineIdToStart.value = null },
        )
    }
    // Its discard callback is empty: the running workout is dropped and no routine is started.
    if (showDiscardDialog) {
        ConfirmDialog(
            title = stringResource(R.string.discard_running_workout_question),
            text = stringResource(R.string.delete_running_workout_text),
            confirmText = stringResource(R.string.discard_dialog),
            onConfirm = { showDiscardDialog = false; onDiscardRunningWorkout {} },
            onDismiss = { showDiscardDialog = false },
        )
    }

    SyraRoLazyColumn(state = lazyListState) {
        // The fixed items use String keys, which cannot clash with the Long ids of the routine
        // items.
        if (runningWorkout != null) item(key = "running") {
            ElevatedCard(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(15.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text(stringResource(R.string.resume_workout), color = MaterialTheme.colorScheme.primary)
                    Text(runningWorkout.title, style = MaterialTheme.typography.headlineSmall)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Resume goes through onStart with the running workout's id, so the same
                        // permission check applies as for a new start.
                        SyraRoButton(
                            modifier = Modifier.weight(1f),
                            text = stringResource(R.string.resume),
                            icon = painterResource(R.drawable.ic_play_arrow),
                            isSelected = true,
                            onClick = { onStart(runningWorkout.id) },
                        )
                        DiscardIconButton { showDiscardDialog = true }
                    }
                }
            }
        }
        // The empty state stands in for the header, and the routine items below then add nothing.
        if (routines.isEmpty()) item(key = "empty") {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                EmptyLottie()
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f, false) lets the text shrink so the help button still fits,
                    // without stretching it across the row.
                    Text(stringResource(R.string.start_creating_routine), Modifier.weight(1f, false), textAlign = TextAlign.Center)
                    HelpIconButton(onTutorial)
                }
                SyraRoButton(text = stringResource(R.string.create_routine), icon = painterResource(R.drawable.ic_add), onClick = onNewRoutine)
            }
        } else item(key = "header") { RoutinesHeader() }

        // The ReorderableItem uses the same id as the lazy item key, which the move callback reads
        // back as a Long.
        items(routines, key = { it.id }) { routine ->
            ReorderableItem(reorderableState, key = routine.id) { isDragging ->
                val interactionSource = remember { MutableInteractionSource() }
                // While dragged the card rises to 8dp elevation; otherwise it stays at 1dp.
                ElevatedCard(
                    onClick = RoutineClickAction(onRoutineInfo, routine, isReorderingEnabled),
                    modifier = Modifier.fillMaxWidth(),
                    elevation = CardDefaults.elevatedCardElevation(defaultElevation = if (isDragging) 8.dp else 1.dp),
                ) {
                    // The card gets the same isReorderingEnabled and routineIdToStart states that
                    // this screen reads, plus running, which is a UiWorkout with id 0 when nothing
                    // runs.
                    RoutineCard(
                        running, routine, onStart, this@HomeScreenContent, animatedVisibilityScope,
                        isReorderingEnabled, this@ReorderableItem, interactionSource, hapticFeedback, onRoutineInfo, routineIdToStart,
                    )
                }
            }
        }
    }
}

/** A routine's Start, through RoutineTapAction; a running workout of id 0 means none runs. */
fun startRoutineAction(
    runningWorkout: UiWorkout,
    routineIdToStart: MutableState<Long?>,
    routine: UiWorkout,
    navigateToRoutine: (Long) -> Unit,
): () -> Unit = RoutineTapAction(runningWorkout.takeIf { it.id != 0L }, routineIdToStart, routine, navigateToRoutine)

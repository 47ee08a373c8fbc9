package org.syraro.ui.screens.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.material3.Text
import androidx.compose.ui.hapticfeedback.HapticFeedback
import org.koin.compose.viewmodel.koinViewModel
import org.syraro.ui.models.UiWorkout
import sh.calvin.reorderable.ReorderableCollectionItemScope

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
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
) { Text("Routines") }

object ComposableSingletonsHomeScreen {
    val lambda1348265176: @Composable () -> Unit = { Text("Info") }
    val lambda43449717: @Composable () -> Unit = {}
    val lambda2047018049: @Composable () -> Unit = { Text("Reorder") }
    val lambda_2045154914: @Composable () -> Unit = {}
}

@Composable
fun AnimatedContentScope.dragHandleTransitionContent(
    reorderableItemScope: ReorderableCollectionItemScope,
    interactionSource: MutableInteractionSource,
    hapticFeedback: HapticFeedback,
    isReorderingEnabled: MutableState<Boolean>,
    onNavigateToInfoWorkout: (Long) -> Unit,
    routine: UiWorkout,
) {}

fun startRoutineAction(
    runningWorkout: UiWorkout,
    routineIdToStart: MutableState<Long?>,
    routine: UiWorkout,
    navigateToRoutine: (Long) -> Unit,
): () -> Unit = { navigateToRoutine(routine.id) }

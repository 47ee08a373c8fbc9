package org.syraro.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun SharedTransitionScope.MainScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    onNewRoutine: () -> Unit,
    onSettings: () -> Unit,
    onAbout: () -> Unit,
    onSupport: () -> Unit,
    onWorkout: (Long) -> Unit,
    onRequestPermission: (Long) -> Unit,
    onStartWorkout: (Long) -> Unit,
    onTutorial: () -> Unit,
    onCompleteWorkoutTutorial: () -> Unit,
    onExercises: () -> Unit,
    onStatistics: () -> Unit,
    onMeasurements: () -> Unit,
    onCalendar: () -> Unit,
) { Text("Main") }

package org.syraro.ui.screens.workout

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.syraro.nav.Route
import org.syraro.ui.screens.shared.SharedViewModel

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun WorkoutScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    onBack: () -> Unit,
    onExercises: () -> Unit,
    onBeforeSaving: (Long) -> Unit,
    onExercise: (Long, String) -> Unit,
    sharedViewModel: SharedViewModel,
    route: Route.WorkoutScreen,
) { Text("Workout") }

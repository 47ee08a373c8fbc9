package org.syraro.ui.screens.editWorkout

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.syraro.nav.Route
import org.syraro.ui.screens.shared.SharedViewModel

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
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
) { Text("Edit workout") }

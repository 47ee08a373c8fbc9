package org.syraro.ui.screens.infoWorkout

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.syraro.nav.Route

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun InfoWorkoutScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    workoutId: Long,
    onEdit: (Long) -> Unit,
    onBack: () -> Unit,
    onWorkout: (Long) -> Unit,
    onExercise: (Long, String) -> Unit,
    route: Route.InfoWorkoutScreen,
) { Text("Workout info") }

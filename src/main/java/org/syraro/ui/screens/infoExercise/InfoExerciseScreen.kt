package org.syraro.ui.screens.infoExercise

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.syraro.nav.Route

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun InfoExerciseScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    id: Long,
    onBack: () -> Unit,
    onEdit: (String) -> Unit,
    onWorkout: (Long) -> Unit,
    route: Route.InfoExerciseScreen,
) { Text("Exercise") }

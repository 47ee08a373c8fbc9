package org.syraro.ui.screens.exercises

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.syraro.nav.Route
import org.syraro.db.entity.ExerciseDC
import org.syraro.ui.screens.shared.SharedViewModel

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun ExercisesScreen(
    addExercises: Boolean,
    animatedVisibilityScope: AnimatedVisibilityScope,
    onBack: () -> Unit,
    onExercise: (ExerciseDC) -> Unit,
    onNewExercise: () -> Unit,
    onSupport: () -> Unit,
    sharedViewModel: SharedViewModel,
) { Text("Exercises") }

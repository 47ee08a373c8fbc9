package org.syraro.ui.screens.editExercise

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.syraro.nav.Route

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun EditExerciseScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    id: Long,
    onBack: () -> Unit,
    onSaved: () -> Unit,
    route: Route.EditExerciseScreen,
) { Text("Edit exercise") }

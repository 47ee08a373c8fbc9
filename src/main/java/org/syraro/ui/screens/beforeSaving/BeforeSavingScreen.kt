package org.syraro.ui.screens.beforeSaving

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.syraro.nav.Route

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun BeforeSavingScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    onBack: () -> Unit,
    onSaved: () -> Unit,
    onInfoWorkout: (Long) -> Unit,
    route: Route.BeforeSavingScreen,
) { Text("Before saving") }

package org.syraro.ui.screens.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.syraro.ui.models.UiWorkout

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun ProfileScreenContentItem(
    workout: UiWorkout,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    onNavigateToInfoWorkout: (Long) -> Unit,
) { Text(workout.title) }

package org.syraro.ui.models

import androidx.compose.runtime.Immutable
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * An exercise of a workout with its sets and its dataset entry.
 */
@Immutable
data class UiExerciseWithSets(
    val exercise: UiExercise = UiExercise(),
    val sets: ImmutableList<UiSet> = persistentListOf(),
    val exerciseDC: UiExerciseDC = UiExerciseDC(),
)

package org.syraro.ui.components

import androidx.compose.material3.SliderState
import org.syraro.ui.models.UiExerciseWithSets

suspend fun syncSliderToRestTime(
    sliderState: SliderState,
    exerciseWithSets: UiExerciseWithSets,
) {
    // Leaves the slider alone while the user is dragging it.
    if (!sliderState.isDragging) {
        // Matches the slider to the exercise's rest time
        sliderState.value = exerciseWithSets.exercise.restTime.toFloat()
    }
}

package org.syraro.ui.screens.workout

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector for the rest timer countdown value.
 * When the countdown reaches zero while the view model is focused, plays the
 * alert sound (gated by the user's `restTimerSoundOn` preference) and sets
 * [WorkoutScreenViewModel.initialRestTime] to `1`.
 */
internal class RestTimerSoundCollector(
    private val viewModel: WorkoutScreenViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int)
    {
        // An initial rest time of 1 means the countdown was already handled
        if (viewModel.initialRestTime == 1) return

        // Trigger the alert when the countdown reaches 00:00
        if (value == 0 && viewModel.isFocused) {
            if (viewModel.userPreferences.restTimerSoundOn.value) {
                viewModel.soundPlayer.playAlert()
            }
            // This is set even when sound is off, so later zeros are ignored by the early return
            // until initialRestTime changes.
            viewModel.initialRestTime = 1
        }
    }
}

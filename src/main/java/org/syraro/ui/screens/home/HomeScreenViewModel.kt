package org.syraro.ui.screens.home

import androidx.lifecycle.ViewModel
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class HomeScreenViewModel(
    private val userPreferencesRepository: UserPreferencesRepository,
    private val workoutRepository: WorkoutRepository,
) : ViewModel()

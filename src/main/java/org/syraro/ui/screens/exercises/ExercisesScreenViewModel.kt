package org.syraro.ui.screens.exercises

import androidx.lifecycle.ViewModel
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.UserPreferencesRepository

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class ExercisesScreenViewModel(
    private val datasetRepository: DatasetRepository,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel()

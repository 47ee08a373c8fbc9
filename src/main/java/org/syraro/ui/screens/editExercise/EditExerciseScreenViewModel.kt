package org.syraro.ui.screens.editExercise

import androidx.lifecycle.ViewModel
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.nav.Route

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class EditExerciseScreenViewModel(
    private val route: Route.EditExerciseScreen,
    private val datasetRepository: DatasetRepository,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel()

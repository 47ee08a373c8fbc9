package org.syraro.ui.screens.infoExercise

import androidx.lifecycle.ViewModel
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.helpers.DataHelper
import org.syraro.nav.Route

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class InfoExerciseScreenViewModel(
    private val route: Route.InfoExerciseScreen,
    private val workoutRepository: WorkoutRepository,
    private val dataHelper: DataHelper,
    private val datasetRepository: DatasetRepository,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel()

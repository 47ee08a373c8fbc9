package org.syraro.ui.screens.infoWorkout

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.helpers.DataHelper
import org.syraro.nav.Route

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class InfoWorkoutScreenViewModel(
    private val route: Route.InfoWorkoutScreen,
    private val workoutRepository: WorkoutRepository,
    private val dataHelper: DataHelper,
    private val ioDispatcher: CoroutineDispatcher,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel()

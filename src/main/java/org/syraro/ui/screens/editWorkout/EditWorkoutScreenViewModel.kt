package org.syraro.ui.screens.editWorkout

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.nav.Route

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class EditWorkoutScreenViewModel(
    private val route: Route.EditWorkoutScreen,
    private val workoutRepository: WorkoutRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel()

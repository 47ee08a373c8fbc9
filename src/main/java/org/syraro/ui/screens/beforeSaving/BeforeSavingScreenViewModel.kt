package org.syraro.ui.screens.beforeSaving

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.helpers.DataHelper
import org.syraro.nav.Route
import org.syraro.services.WorkoutServiceManager

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class BeforeSavingScreenViewModel(
    private val route: Route.BeforeSavingScreen,
    private val workoutRepository: WorkoutRepository,
    private val workoutServiceManager: WorkoutServiceManager,
    private val dataHelper: DataHelper,
    private val userPreferencesRepository: UserPreferencesRepository,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel()

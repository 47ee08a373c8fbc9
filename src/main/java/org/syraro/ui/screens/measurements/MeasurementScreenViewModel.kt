package org.syraro.ui.screens.measurements

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import org.syraro.db.repository.MeasurementRepository
import org.syraro.db.repository.UserPreferencesRepository

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class MeasurementScreenViewModel(
    private val measurementRepository: MeasurementRepository,
    private val defaultDispatcher: CoroutineDispatcher,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel()

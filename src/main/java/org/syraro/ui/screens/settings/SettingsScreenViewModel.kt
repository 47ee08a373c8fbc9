package org.syraro.ui.screens.settings

import androidx.lifecycle.ViewModel
import org.syraro.db.repository.UserPreferencesRepository

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class SettingsScreenViewModel(
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel()

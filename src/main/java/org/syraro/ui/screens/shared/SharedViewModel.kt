package org.syraro.ui.screens.shared

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch
import org.syraro.db.entity.ExerciseDC
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.enums.userPreferences.UnitSystem

/**
 * The preferences that NavigationHost reads for every screen, and the actions of the screens that
 * change them. It is created once outside NavDisplay, so all entries share it.
 */
class SharedViewModel(
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel() {

    val unitSystem: StateFlow<UnitSystem> = userPreferencesRepository.unitSystem
    val showWelcomeScreen: StateFlow<Boolean> = userPreferencesRepository.showWelcomeScreen
    val requestPermissionNextTime: StateFlow<Boolean> = userPreferencesRepository.requestPermissionNextTime
    val isSupporter: StateFlow<Boolean> = userPreferencesRepository.isSupporter

    /**
     * The user accepted the welcome disclaimer, so later starts open MainScreen.
     */
    fun onWelcomeAccepted() {
        viewModelScope.launch { userPreferencesRepository.setShowWelcomeScreen(false) }
    }

    /**
     * Stores the supporter status that SupportScreen verified.
     */
    fun setSupporter(isSupporter: Boolean) {
        viewModelScope.launch { userPreferencesRepository.setIsSupporter(isSupporter) }
    }

    /**
     * Whether RequestPermissionScreen is shown again before the next workout.
     */
    fun setRequestPermissionNextTime(requestPermissionNextTime: Boolean) {
        viewModelScope.launch { userPreferencesRepository.setRequestPermissionNextTime(requestPermissionNextTime) }
    }

    // Exercises picked on ExercisesScreen in add mode, waiting for the routine or workout screen
    // that opened it.
    private val _exercisesToAdd = MutableStateFlow<List<ExerciseDC>>(emptyList())
    val exercisesToAdd: StateFlow<List<ExerciseDC>> = _exercisesToAdd.asStateFlow()

    /** ExercisesScreen hands the picked exercises back before it goes back. */
    fun addExercises(exercises: List<ExerciseDC>) {
        _exercisesToAdd.value = exercises
    }

    /** The receiving screen takes the picked exercises once; later calls return none. */
    fun consumeExercisesToAdd(): List<ExerciseDC> = _exercisesToAdd.getAndUpdate { emptyList() }

    /** Same as [onWelcomeAccepted]. */
    fun doNotShowWelcomeScreenAgain() = onWelcomeAccepted()

    /** Same as [setSupporter]. */
    fun updateIsSupporter(isSupporter: Boolean) = setSupporter(isSupporter)

    /** Same as [setRequestPermissionNextTime]. */
    fun saveRequestPermissionAgainPreference(requestPermissionNextTime: Boolean) =
        setRequestPermissionNextTime(requestPermissionNextTime)
}

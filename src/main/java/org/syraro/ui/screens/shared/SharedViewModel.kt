package org.syraro.ui.screens.shared

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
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

    /** Same as [onWelcomeAccepted]. */
    fun doNotShowWelcomeScreenAgain() = onWelcomeAccepted()

    /** Same as [setSupporter]. */
    fun updateIsSupporter(isSupporter: Boolean) = setSupporter(isSupporter)

    /** Same as [setRequestPermissionNextTime]. */
    fun saveRequestPermissionAgainPreference(requestPermissionNextTime: Boolean) =
        setRequestPermissionNextTime(requestPermissionNextTime)
}

package org.syraro.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.enums.userPreferences.DialogPreference
import org.syraro.enums.userPreferences.Language
import org.syraro.enums.userPreferences.RoutineUpdateMode
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.enums.userPreferences.UnitSystem

/**
 * The settings as the repository keeps them. Each setter writes through the repository; the
 * screens show the stored values the flows read back.
 */
class SettingsScreenViewModel(
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel() {
    val themeMode = userPreferencesRepository.themeMode
    val materialMode = userPreferencesRepository.materialMode
    val unitSystem = userPreferencesRepository.unitSystem
    val routineUpdateMode = userPreferencesRepository.routineUpdateMode
    val isWorkoutHeaderSticky = userPreferencesRepository.isWorkoutHeaderSticky
    val useScrollWheelInput = userPreferencesRepository.useScrollWheelInput
    val dismissScrollWheelInputAutomatically = userPreferencesRepository.dismissScrollWheelInputAutomatically
    val restTimerSoundOn = userPreferencesRepository.restTimerSoundOn
    val showExercisesImages = userPreferencesRepository.showExercisesImages
    val defaultBarWeight = userPreferencesRepository.defaultBarWeight

    // The app locale as a Language; a locale that no Language has, or none, is the system's.
    val language: StateFlow<Language> =
        userPreferencesRepository.language
            .map { locale -> Language.entries.firstOrNull { it.tag.isNotEmpty() && it.tag == locale?.toLanguageTag() } ?: Language.SYSTEM }
            .stateIn(viewModelScope, SharingStarted.Eagerly, Language.SYSTEM)

    private fun save(block: suspend UserPreferencesRepository.() -> Unit) {
        viewModelScope.launch { userPreferencesRepository.block() }
    }

    /** Stores the option picked in a PreferenceDialog, by its type. */
    fun choose(preference: DialogPreference) = when (preference) {
        // The language lives in AppCompatDelegate, which applies it at once.
        is Language -> userPreferencesRepository.setLanguage(preference)
        is ThemeMode -> save { setThemeMode(preference) }
        is UnitSystem -> save { setUnitSystem(preference) }
        is RoutineUpdateMode -> save { setRoutineUpdateMode(preference) }
    }

    fun setMaterialMode(isEnabled: Boolean) = save { setMaterialMode(isEnabled) }
    fun setWorkoutHeaderSticky(isSticky: Boolean) = save { setWorkoutHeaderSticky(isSticky) }
    fun setUseScrollWheelInput(use: Boolean) = save { setUseScrollWheelInput(use) }
    fun setDismissScrollWheelInputAutomatically(dismiss: Boolean) = save { setDismissScrollWheelInputAutomatically(dismiss) }
    fun setRestTimerSoundOn(isOn: Boolean) = save { setRestTimerSoundOn(isOn) }
    fun setShowExercisesImages(show: Boolean) = save { setShowExercisesImages(show) }

    /** @param kg The bar weight in kilograms. */
    fun setDefaultBarWeight(kg: Double) = save { setDefaultBarWeight(kg) }
}

/** Every option of the preference's type, as PreferenceDialog lists them. */
internal fun DialogPreference.options(): List<DialogPreference> = when (this) {
    is Language -> Language.entries
    is ThemeMode -> ThemeMode.entries
    is UnitSystem -> UnitSystem.entries
    is RoutineUpdateMode -> RoutineUpdateMode.entries
}

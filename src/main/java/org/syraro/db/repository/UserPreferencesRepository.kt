package org.syraro.db.repository

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.update
import org.syraro.enums.userPreferences.Language
import org.syraro.enums.userPreferences.RoutineUpdateMode
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.enums.userPreferences.UnitSystem

/**
 * The user's settings, kept in the preferences DataStore. Every setting is a StateFlow that starts
 * at its default and follows the stored value as soon as the DataStore has been read; the flows
 * are shared in the application scope, so one read serves every screen.
 */
class UserPreferencesRepository(
    private val dataStore: DataStore<Preferences>,
    private val scope: CoroutineScope,
    private val application: Application,
) {
    // A missing or unknown stored name falls back to the unit system of the device's region.
    val unitSystem: StateFlow<UnitSystem> =
        UnitSystemFlow(dataStore.data, this).stateIn(scope, SharingStarted.Eagerly, localeUnitSystem())

    // An unknown stored value falls back to following the system.
    val themeMode: StateFlow<ThemeMode> =
        dataStore.data
            .map { preferences -> ThemeMode.entries.firstOrNull { it.value == preferences[THEME_MODE_KEY] } ?: ThemeMode.SYSTEM }
            .stateIn(scope, SharingStarted.Eagerly, ThemeMode.SYSTEM)

    val materialMode: StateFlow<Boolean> = booleanPreference(MATERIAL_MODE_KEY, false)

    val showWelcomeScreen: StateFlow<Boolean> = booleanPreference(SHOW_WELCOME_SCREEN_KEY, true)

    val isSupporter: StateFlow<Boolean> = booleanPreference(IS_SUPPORTER_KEY, false)

    val requestPermissionNextTime: StateFlow<Boolean> = booleanPreference(REQUEST_PERMISSIONS_NEXT_TIME_KEY, true)

    // A missing or unknown stored name falls back to NEVER.
    val routineUpdateMode: StateFlow<RoutineUpdateMode> =
        RoutineUpdateModeFlow(dataStore.data, this).stateIn(scope, SharingStarted.Eagerly, RoutineUpdateMode.NEVER)

    // Unset counts as sticky.
    val isWorkoutHeaderSticky: StateFlow<Boolean> =
        IsWorkoutHeaderStickyFlow(dataStore.data).stateIn(scope, SharingStarted.Eagerly, true)

    val useScrollWheelInput: StateFlow<Boolean> = booleanPreference(USE_SCROLL_WHEEL_INPUT_KEY, true)

    val dismissScrollWheelInputAutomatically: StateFlow<Boolean> =
        booleanPreference(DISMISS_SCROLL_WHEEL_INPUT_AUTOMATICALLY_KEY, false)

    val restTimerSoundOn: StateFlow<Boolean> = booleanPreference(REST_TIMER_SOUND_KEY, true)

    val showExercisesImages: StateFlow<Boolean> = booleanPreference(SHOW_EXERCISES_IMAGES_KEY, true)

    // Kilograms; null until the user sets one.
    val defaultBarWeight: StateFlow<Double?> =
        DefaultBarWeightFlow(dataStore.data).stateIn(scope, SharingStarted.Eagerly, null)

    // The app language lives in AppCompatDelegate, not in the DataStore. Each setLanguage bumps
    // this counter so the flow reads the locale again.
    private val languageChanges = MutableStateFlow(0)

    // Null means the app follows the system language.
    val language: StateFlow<Locale?> =
        languageChanges
            .transform<Int, Locale?> { emitCurrentLocale() }
            .stateIn(scope, SharingStarted.Eagerly, AppCompatDelegate.getApplicationLocales()[0])

    private fun booleanPreference(key: Preferences.Key<Boolean>, default: Boolean): StateFlow<Boolean> =
        dataStore.data.map { it[key] ?: default }.stateIn(scope, SharingStarted.Eagerly, default)

    /**
     * The unit system of the device's region: imperial in the United States, Liberia and Myanmar,
     * metric elsewhere.
     */
    suspend fun resolveDefaultUnitSystem(): UnitSystem = localeUnitSystem()

    private fun localeUnitSystem(): UnitSystem {
        val country = application.resources.configuration.locales[0].country
        return if (country in IMPERIAL_COUNTRIES) UnitSystem.IMPERIAL else UnitSystem.METRIC
    }

    suspend fun setUnitSystem(unitSystem: UnitSystem) {
        dataStore.edit { it[UNIT_SYSTEM_KEY] = unitSystem.name }
    }

    suspend fun setThemeMode(themeMode: ThemeMode) {
        dataStore.edit { it[THEME_MODE_KEY] = themeMode.value }
    }

    suspend fun setMaterialMode(isEnabled: Boolean) {
        dataStore.edit { it.saveMaterialMode(isEnabled) }
    }

    suspend fun setShowWelcomeScreen(show: Boolean) {
        dataStore.edit { it[SHOW_WELCOME_SCREEN_KEY] = show }
    }

    suspend fun setIsSupporter(isSupporter: Boolean) {
        dataStore.edit { it.saveIsSupporter(isSupporter) }
    }

    suspend fun setRequestPermissionNextTime(shouldAsk: Boolean) {
        dataStore.edit { it.saveRequestPermissionsNextTime(shouldAsk) }
    }

    suspend fun setRoutineUpdateMode(mode: RoutineUpdateMode) {
        dataStore.edit { it.saveRoutineUpdateMode(mode) }
    }

    suspend fun setWorkoutHeaderSticky(isSticky: Boolean) {
        dataStore.edit { it.saveIsWorkoutHeaderSticky(isSticky) }
    }

    suspend fun setUseScrollWheelInput(use: Boolean) {
        dataStore.edit { it[USE_SCROLL_WHEEL_INPUT_KEY] = use }
    }

    suspend fun setDismissScrollWheelInputAutomatically(dismissAutomatically: Boolean) {
        dataStore.edit { it.saveDismissScrollWheelInputAutomatically(dismissAutomatically) }
    }

    suspend fun setRestTimerSoundOn(isOn: Boolean) {
        dataStore.edit { it.saveRestTimerSoundOn(isOn) }
    }

    suspend fun setShowExercisesImages(show: Boolean) {
        dataStore.edit { it.saveShowExercisesImages(show) }
    }

    /**
     * @param kg The bar weight in kilograms.
     */
    suspend fun setDefaultBarWeight(kg: Double) {
        dataStore.edit { it.saveDefaultBarWeight(kg) }
    }

    /**
     * Hands the language to AppCompatDelegate, which stores it and recreates the activities in it.
     * An empty tag means the system language.
     */
    fun setLanguage(language: Language) {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language.tag))
        languageChanges.update { it + 1 }
    }

    /**
     * @return The version code of the build that last loaded the dataset, or null before the first
     * load.
     */
    suspend fun getPastVersionCode(): Long? = dataStore.data.first()[PAST_VERSION_CODE_KEY]

    suspend fun setPastVersionCode(versionCode: Long) {
        dataStore.edit { it.savePastVersionCode(versionCode) }
    }

    private companion object {
        // Countries that use pounds in everyday life.
        val IMPERIAL_COUNTRIES = setOf("US", "LR", "MM")
    }
}

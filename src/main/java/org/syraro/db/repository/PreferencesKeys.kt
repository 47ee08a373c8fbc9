package org.syraro.db.repository

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

// Keys of the user preferences DataStore. The name strings are what the file holds, so changing
// one loses the value stored under the old name.

/** UnitSystem constant name. */
val UNIT_SYSTEM_KEY = stringPreferencesKey("unit_system")

/** ThemeMode.value, which stays fixed if the constants are reordered. */
val THEME_MODE_KEY = intPreferencesKey("theme_mode")

/** Dynamic colour. */
val MATERIAL_MODE_KEY = booleanPreferencesKey("material_mode")
val SHOW_WELCOME_SCREEN_KEY = booleanPreferencesKey("show_welcome_screen")
val IS_SUPPORTER_KEY = booleanPreferencesKey("is_supporter")
val REQUEST_PERMISSIONS_NEXT_TIME_KEY = booleanPreferencesKey("request_permissions_next_time")

/** RoutineUpdateMode constant name. */
val ROUTINE_UPDATE_MODE_KEY = stringPreferencesKey("routine_update_mode")
val IS_WORKOUT_HEADER_STICKY_KEY = booleanPreferencesKey("is_workout_header_sticky")
val USE_SCROLL_WHEEL_INPUT_KEY = booleanPreferencesKey("use_scroll_wheel_input")
val DISMISS_SCROLL_WHEEL_INPUT_AUTOMATICALLY_KEY = booleanPreferencesKey("dismiss_scroll_wheel_input_automatically")
val REST_TIMER_SOUND_KEY = booleanPreferencesKey("rest_timer_sound")
val SHOW_EXERCISES_IMAGES_KEY = booleanPreferencesKey("show_exercises_images")

/** Bar weight in kilograms; unset until the user picks one. */
val DEFAULT_BAR_WEIGHT_KEY = doublePreferencesKey("default_bar_weight")

/** BuildConfig.VERSION_CODE of the build that last loaded the exercise dataset. */
val PAST_VERSION_CODE_KEY = longPreferencesKey("past_version_code")

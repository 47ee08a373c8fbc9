/*
 * Stores whether the rest timer sound is on in preferences being edited.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.saveRestTimerSoundOn(isOn: Boolean) {
    this[REST_TIMER_SOUND_KEY] = isOn
}

/*
 * Stores whether the workout header is sticky in preferences being edited.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.saveIsWorkoutHeaderSticky(isSticky: Boolean) {
    this[IS_WORKOUT_HEADER_STICKY_KEY] = isSticky
}

/*
 * Stores whether exercise images are shown, as a Boolean in preferences being edited.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.saveShowExercisesImages(show: Boolean) {
    this[SHOW_EXERCISES_IMAGES_KEY] = show
}

/*
 * Writes the default bar weight, as a Double, into preferences being edited.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.saveDefaultBarWeight(value: Double) {
    this[DEFAULT_BAR_WEIGHT_KEY] = value
}

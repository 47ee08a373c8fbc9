/*
 * Stores the material mode flag as a Boolean in preferences being edited.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.saveMaterialMode(isEnabled: Boolean) {
    this[MATERIAL_MODE_KEY] = isEnabled
}

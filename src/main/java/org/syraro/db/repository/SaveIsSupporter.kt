/*
 * Stores the supporter flag as a Boolean in preferences being edited.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.saveIsSupporter(isSupporter: Boolean) {
    this[IS_SUPPORTER_KEY] = isSupporter
}

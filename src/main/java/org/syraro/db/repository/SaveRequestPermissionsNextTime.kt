/*
 * Stores whether permissions should be requested next time, as a Boolean preference.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.saveRequestPermissionsNextTime(shouldAsk: Boolean) {
    this[REQUEST_PERMISSIONS_NEXT_TIME_KEY] = shouldAsk
}

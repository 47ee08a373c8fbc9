/*
 * Records the given version code as a Long in preferences being edited.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.savePastVersionCode(versionCode: Long) {
    this[PAST_VERSION_CODE_KEY] = versionCode
}

/*
 * Stores whether scroll wheel input is dismissed automatically, as a Boolean, in preferences being
 * edited.
 */
package org.syraro.db.repository

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.saveDismissScrollWheelInputAutomatically(dismissAutomatically: Boolean) {
    this[DISMISS_SCROLL_WHEEL_INPUT_AUTOMATICALLY_KEY] = dismissAutomatically
}

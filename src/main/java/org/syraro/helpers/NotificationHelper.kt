package org.syraro.helpers

import android.content.Context

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class NotificationHelper(private val context: Context)

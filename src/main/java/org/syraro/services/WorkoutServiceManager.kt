package org.syraro.services

import android.content.Context

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class WorkoutServiceManager(private val context: Context)

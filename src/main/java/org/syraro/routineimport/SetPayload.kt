/*
 * Serializable value holding one set's reps, kg and secs counts.
 */
package org.syraro.routineimport

import kotlinx.serialization.Serializable

/**
 * Each field defaults to zero, so input lacking it still decodes.
 */
@Serializable
data class SetPayload(
    val reps: Int = 0,
    val kg: Double = 0.0,
    val secs: Int = 0,
)

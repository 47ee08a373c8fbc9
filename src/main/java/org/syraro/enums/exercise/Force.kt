package org.syraro.enums.exercise

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The lowercase SerialName is what the dataset holds.
 */
@Serializable
enum class Force : ExerciseProperty {
    @SerialName("pull") PULL,
    @SerialName("push") PUSH,
    @SerialName("static") STATIC
}

package org.syraro.enums.exercise

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoded from the dataset by its lowercase SerialName; words are separated by a space, as in
 * Muscle.
 */
@Serializable
enum class Category : ExerciseProperty {
    @SerialName("cardio") CARDIO,
    @SerialName("olympic weightlifting") OLYMPIC_WEIGHTLIFTING,
    @SerialName("plyometrics") PLYOMETRICS,
    @SerialName("powerlifting") POWERLIFTING,
    @SerialName("strength") STRENGTH,
    @SerialName("stretching") STRETCHING,
    @SerialName("strongman") STRONGMAN
}

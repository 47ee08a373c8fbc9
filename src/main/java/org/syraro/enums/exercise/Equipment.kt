package org.syraro.enums.exercise

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoded from the dataset by its lowercase SerialName; words are separated by a space, as in
 * Muscle.
 */
@Serializable
enum class Equipment : ExerciseProperty {
    @SerialName("bands") BANDS,
    @SerialName("barbell") BARBELL,
    @SerialName("body only") BODY_ONLY,
    @SerialName("cable") CABLE,
    @SerialName("dumbbell") DUMBBELL,
    @SerialName("exercise ball") EXERCISE_BALL,
    @SerialName("ez curl bar") EZ_CURL_BAR,
    @SerialName("foam roll") FOAM_ROLL,
    @SerialName("kettlebells") KETTLEBELLS,
    @SerialName("machine") MACHINE,
    @SerialName("medicine ball") MEDICINE_BALL,
    @SerialName("other") OTHER,
    @SerialName("pull up bar") PULL_UP_BAR,
    @SerialName("rings") RINGS
}

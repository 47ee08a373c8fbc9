/*
 * Three difficulty levels; kotlinx.serialization reads and writes each as its lowercase
 * @SerialName, not the constant name.
 */
package org.syraro.enums.exercise

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Level(): ExerciseProperty {
    @SerialName("beginner")
    BEGINNER,
    @SerialName("intermediate")
    INTERMEDIATE,
    @SerialName("expert")
    EXPERT
}

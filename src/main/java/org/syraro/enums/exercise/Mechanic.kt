/*
 * Two exercise mechanics, encoded and decoded by their lowercase @SerialName strings.
 */
package org.syraro.enums.exercise

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Mechanic: ExerciseProperty {
    @SerialName("isolation")
    ISOLATION,
    @SerialName("compound")
    COMPOUND
}

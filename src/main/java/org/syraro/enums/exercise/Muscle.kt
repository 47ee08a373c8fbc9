/*
 * Lists seventeen muscle groups; kotlinx.serialization maps each constant to and from its
 * @SerialName text, so any input name outside this list fails to decode.
 */
package org.syraro.enums.exercise

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Muscle: ExerciseProperty {
    @SerialName("abdominals") ABDOMINALS,
    @SerialName("abductors") ABDUCTORS,
    @SerialName("adductors") ADDUCTORS,
    @SerialName("biceps") BICEPS,
    @SerialName("calves") CALVES,
    @SerialName("chest") CHEST,
    @SerialName("forearms") FOREARMS,
    @SerialName("glutes") GLUTES,
    @SerialName("hamstrings") HAMSTRINGS,
    @SerialName("lats") LATS,
    /**
     * Serial names may contain spaces, so these two differ from their constant names by more than
     * case.
     */
    @SerialName("lower back") LOWER_BACK,
    @SerialName("middle back") MIDDLE_BACK,
    @SerialName("neck") NECK,
    @SerialName("quadriceps") QUADRICEPS,
    @SerialName("shoulders") SHOULDERS,
    @SerialName("traps") TRAPS,
    @SerialName("triceps") TRICEPS
}

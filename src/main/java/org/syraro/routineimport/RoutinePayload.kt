package org.syraro.routineimport

import kotlinx.serialization.Serializable

/**
 * A routine as a shared link carries it (RoutineLinkCodec). Every field has a default, so a link
 * may leave out what is empty; RoutineImporter bounds the values.
 */
@Serializable
data class RoutinePayload(
    val title: String = "",
    val notes: String = "",
    val exercises: List<ExercisePayload> = emptyList(),
)

/**
 * One exercise: its dataset id, its SetMode name, its sets, notes and rest time in seconds.
 */
@Serializable
data class ExercisePayload(
    val id: String = "",
    val mode: String = "",
    val sets: List<SetPayload> = emptyList(),
    val notes: String = "",
    val rest: Int = 0,
)

package org.syraro.routineimport

import kotlinx.serialization.Serializable

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Serializable
data class RoutinePayload(
    val title: String = "",
    val notes: String = "",
    val exercises: List<ExercisePayload> = emptyList(),
)

@Serializable
data class ExercisePayload(
    val id: String = "",
    val mode: String = "",
    val sets: List<SetPayload> = emptyList(),
    val notes: String = "",
    val rest: Int = 0,
)

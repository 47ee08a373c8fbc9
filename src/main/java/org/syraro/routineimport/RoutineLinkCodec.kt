package org.syraro.routineimport


// STUB (phase A): the smallest form that compiles; the feature work replaces it.
object RoutineLinkCodec {
    enum class Reason { NOT_A_ROUTINE, TOO_LARGE, CORRUPTED, UNSUPPORTED_VERSION }
    sealed interface DecodeResult {
        data class Success(val payload: RoutinePayload) : DecodeResult
        data class Failure(val reason: Reason) : DecodeResult
    }
    fun decodeFromText(text: String): DecodeResult = DecodeResult.Failure(Reason.NOT_A_ROUTINE)
}

package org.syraro.routineimport

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.zip.Inflater
import kotlinx.serialization.json.Json

/**
 * The shared-routine link: `fitroutine:<version>:<data>`, where data is the routine as compact JSON,
 * deflated and Base64 URL-safe encoded without padding, so the link survives URLs and chat apps.
 */
object RoutineLinkCodec {
    enum class Reason { NOT_A_ROUTINE, TOO_LARGE, CORRUPTED, UNSUPPORTED_VERSION }
    sealed interface DecodeResult {
        data class Success(val payload: RoutinePayload) : DecodeResult
        data class Failure(val reason: Reason) : DecodeResult
    }

    const val SCHEME = "fitroutine"
    const val VERSION = 1

    // The most RoutineIntentReader reads from a file (256 KiB); it bounds the link and the JSON
    // it inflates to, so a small link cannot unpack into a huge one.
    const val MAX_BYTES = 256 * 1024

    private val LINK = Regex("""$SCHEME:(\d+):([A-Za-z0-9_-]*)""", RegexOption.IGNORE_CASE)

    // Fields a newer app adds to a version-1 routine are skipped.
    private val json = Json { ignoreUnknownKeys = true }

    /** Finds the first routine link in [text] (a bare link or shared text around one) and decodes it. */
    fun decodeFromText(text: String): DecodeResult {
        val match = LINK.find(text)
            // The scheme without a well-formed link after it is a damaged link.
            ?: return failure(if (text.contains("$SCHEME:", ignoreCase = true)) Reason.CORRUPTED else Reason.NOT_A_ROUTINE)
        val (version, data) = match.destructured
        if (version.toIntOrNull() != VERSION) return failure(Reason.UNSUPPORTED_VERSION)
        if (data.length > MAX_BYTES) return failure(Reason.TOO_LARGE)
        return runCatching {
            val bytes = inflate(Base64.decode(data, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
                ?: return failure(Reason.TOO_LARGE)
            DecodeResult.Success(json.decodeFromString(RoutinePayload.serializer(), bytes.decodeToString()))
        }.getOrElse { failure(Reason.CORRUPTED) }
    }

    /**
     * @return The inflated bytes, or null past [MAX_BYTES]. Throws on data that is not a whole
     * deflate stream (damaged or cut off), whose checksum then fails or which ends early.
     */
    private fun inflate(input: ByteArray): ByteArray? {
        val inflater = Inflater().apply { setInput(input) }
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(8 * 1024)
        try {
            while (!inflater.finished()) {
                val count = inflater.inflate(buffer)
                // Nothing more comes out of a stream that is cut off before its end.
                check(count > 0 || inflater.finished()) { "Truncated" }
                output.write(buffer, 0, count)
                if (output.size() > MAX_BYTES) return null
            }
        } finally {
            inflater.end()
        }
        return output.toByteArray()
    }

    private fun failure(reason: Reason) = DecodeResult.Failure(reason)
}

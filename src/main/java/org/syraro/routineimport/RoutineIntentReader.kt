/*
 * Pulls routine text out of an incoming VIEW or SEND intent. A VIEW link in the routine scheme is
 * returned as its URI string, and other URIs are read with a size bound. SEND prefers `EXTRA_TEXT`
 * over a streamed URI.
 */
package org.syraro.routineimport

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import androidx.core.content.IntentCompat
import java.io.ByteArrayOutputStream
import kotlin.text.Charsets

object RoutineIntentReader {
    fun readRoutineText(intent: Intent?, contentResolver: ContentResolver): String? {
        if (intent == null) return null

        return when (intent.action) {
            Intent.ACTION_VIEW -> {
                val uri = intent.data ?: return null
                if (uri.scheme == RoutineLinkCodec.SCHEME) uri.toString() else readUriBounded(uri, contentResolver)
            }
            Intent.ACTION_SEND -> {
                intent.getStringExtra(Intent.EXTRA_TEXT)
                    ?: streamUri(intent)?.let { readUriBounded(it, contentResolver) }
            }
            else -> null
        }
    }

    private fun streamUri(intent: Intent): Uri? =
        IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)

    private fun readUriBounded(uri: Uri, contentResolver: ContentResolver): String? {
        // Only content URIs are read; file and other schemes give null.
        if (uri.scheme != "content") return null

        return runCatching {
            contentResolver.openInputStream(uri)?.use { inputStream ->
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(8 * 1024)
                var total = 0

                // The loop stops once the total passes `MAX_BYTES`, so the result can hold up to
                // one 8 KiB buffer beyond it. Longer input is returned cut off rather than
                // rejected.
                while (total <= RoutineLinkCodec.MAX_BYTES) {
                    val read = inputStream.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                    total += read
                }

                output.toString(Charsets.UTF_8.name())
            }
        }.getOrNull()
    }
}

/*
 * Shows a Compose alert dialog for one web URL. Open fires an ACTION_VIEW intent, and Copy writes
 * the URL to the clipboard from a coroutine. The URL is checked against the platform web-URL
 * pattern before anything is drawn, and a preview renders the dialog in dark theme.
 */
package org.syraro.ui.components.dialogs

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.launch
import org.syraro.R
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.ui.theme.SyraRoTheme

/**
 * Dialog that lets the user open the given URL in another app or copy it; both actions close it
 * through onDismiss, except an open that no app can handle, which leaves it open for copying.
 */
@Composable
fun UrlActionDialog(
    url: String,
    onDismiss: () -> Unit,
) {
    // The check throws IllegalArgumentException during composition when the string does not match
    // Patterns.WEB_URL, so callers must validate the URL before showing this dialog.
    require(Patterns.WEB_URL.matcher(url).matches()) { "Invalid URL: $url" }
    val context = LocalContext.current
    val clipboardManager = LocalClipboard.current
    // setClipEntry suspends, so Copy must launch in this composition-bound scope; the scope is
    // cancelled once the dialog leaves composition.
    val coroutine = rememberCoroutineScope()

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    try {
                        // If no activity matches, startActivity throws before onDismiss runs, so
                        // the dialog only closes after a successful launch.
                        context.startActivity(intent)
                        onDismiss()
                    } catch (e: ActivityNotFoundException) {
                        // No app views this URL, e.g. one without a scheme; Copy still works.
                    }
                },
                content = { Text(stringResource(R.string.open)) },
            )
        },
        dismissButton = {
            TextButton(
                onClick = {
                    coroutine.launch {
                        clipboardManager.setClipEntry(
                            ClipEntry(
                                ClipData.newPlainText("Copied Url", url),
                            ),
                        )
                        // This runs only after setClipEntry returns, so the dialog stays visible
                        // until the clip is written.
                        onDismiss()
                    }
                },
                content = { Text(stringResource(R.string.copy)) },
            )
        },
        title = { Text(stringResource(R.string.url_dialog)) },
        text = { Text(url) },
    )
}

@Composable
@Preview
private fun UrlActionDialogPreview() {
    SyraRoTheme(false, ThemeMode.DARK) {
        // onDismiss is a no-op here, so the preview dialog never closes.
        UrlActionDialog(
            url = "https://developer.android.com/develop/ui/views/text",
            onDismiss = {},
        )
    }
}

/*
 * Shows the license screen: notice text, a divider, then license text, each rendered as Markdown
 * in the app scaffold. Both texts are read from raw resources after the screen enters composition.
 * Clicking a link stores its URL, which opens UrlActionDialog until dismissed.
 */
package org.syraro.ui.screens.about

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview

import org.syraro.R
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.MarkdownText
import org.syraro.ui.components.dialogs.UrlActionDialog
import org.syraro.ui.theme.SyraRoTheme

@Composable
fun LicenseScreen(navigateBack: () -> Unit) {
    // Saved across recreation; both start empty, so the first frame shows blank text until the
    // effect runs.
    var noticeText by rememberSaveable { mutableStateOf("") }
    var licenseText by rememberSaveable { mutableStateOf("") }
    val resources = LocalResources.current
    // Plain remember, so an open link dialog is not restored after recreation.
    var url by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so it runs once per entry into composition, rereading files even when saved
    // text was restored.
    LaunchedEffect(Unit) {
        licenseText = resources.openRawResource(R.raw.license).bufferedReader().use { it.readText() }
        noticeText = resources.openRawResource(R.raw.license_notice).bufferedReader().use { it.readText() }
    }

    url?.let {
        // Dismissing sets url back to null, which removes the dialog.
        UrlActionDialog(url = it) { url = null }
    }

    SyraRoScaffold(
        title = AnnotatedString(stringResource(R.string.license)),
        onNavigateBack = navigateBack
    ) { padding ->
        SyraRoLazyColumn(
            innerPadding = padding
        ) {
            item {
                MarkdownText(text = noticeText, onLinkClick = { url = it })
            }

            item {
                HorizontalDivider()
            }

            item {
                MarkdownText(text = licenseText, onLinkClick = { url = it })
            }
        }
    }
}

@Preview
@Composable
private fun LicenseScreenPreview() {
    SyraRoTheme(false, ThemeMode.DARK) {
        LicenseScreen(navigateBack = {})
    }
}

/*
 * Loads the privacy policy Markdown from a raw resource and shows it above a button that opens its
 * online copy. Links inside the Markdown and the button both go through one saveable url state. A
 * non-null value shows UrlActionDialog, whose callback sets it back to null.
 */
package org.syraro.ui.screens.about

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import org.syraro.R
import org.syraro.ui.components.MarkdownText
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.dialogs.UrlActionDialog

/**
 * The privacy policy from raw privacy_policy; its links and the online version open the URL
 * dialog.
 */
@Composable
fun PrivacyScreen(onBack: () -> Unit) {
    // Captured once so the producer and the button's click handler can read resources outside
    // composition.
    val resources = LocalResources.current
    // Read once when the screen enters composition; blank until then.
    val policy by produceState("") {
        // use closes the reader and the stream once the text is read, also when reading throws.
        value = resources.openRawResource(R.raw.privacy_policy).bufferedReader().use { it.readText() }
    }
    // rememberSaveable keeps an open dialog's URL across configuration changes, whereas
    // LicenseScreen holds its URL in plain remember.
    var url by rememberSaveable { mutableStateOf<String?>(null) }
    url?.let { UrlActionDialog(url = it) { url = null } }

    SyraRoScaffold(title = AnnotatedString(stringResource(R.string.privacy_policy)), onNavigateBack = onBack) { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding) {
            item { MarkdownText(text = policy, onLinkClick = { url = it }) }
            item {
                SyraRoButton(
                    text = stringResource(R.string.view_online_version),
                    icon = painterResource(R.drawable.ic_open_new),
                    onClick = { url = resources.getString(R.string.url_privacy) },
                )
            }
        }
    }
}

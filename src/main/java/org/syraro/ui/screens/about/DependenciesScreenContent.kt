/*
 * Reads the bundled aboutlibraries JSON into the AboutLibraries model when the screen enters
 * composition. It lists each library as an AboutItem whose description joins its version and
 * licence names. The list starts empty, because produceState begins from AboutLibraries(), and
 * fills in once the decode finishes. Tapping a library that has a website stores its URL in
 * saveable state, which shows UrlActionDialog until the dialog's callback sets it back to null.
 */
package org.syraro.ui.screens.about

import androidx.compose.foundation.lazy.items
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
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.syraro.R
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.dialogs.UrlActionDialog

/** The parts of raw aboutlibraries (AboutLibraries' format) that the list shows. */
@Serializable
private data class AboutLibraries(
    val libraries: List<Library> = emptyList(),
    val licenses: Map<String, License> = emptyMap(),
)

/**
 * Only name is required. A missing artifactVersion decodes as an empty string, which the
 * description filter below then drops, and licenses holds ids that are looked up in the licence
 * table.
 */
@Serializable
private data class Library(
    val name: String,
    val artifactVersion: String = "",
    val website: String? = null,
    val licenses: List<String> = emptyList(),
)

/**
 * Only the display name of a licence is read; the decoder skips any other fields it carries.
 */
@Serializable
private data class License(val name: String)

/**
 * ignoreUnknownKeys lets the decoder accept full aboutlibraries entries, which carry more fields
 * than these models declare.
 */
private val json = Json { ignoreUnknownKeys = true }

/**
 * The libraries the app uses, each with its version and licence; a tap opens its website in the
 * URL dialog.
 */
@Composable
fun DependenciesScreen(onBack: () -> Unit) {
    val resources = LocalResources.current
    // The producer runs once on entering composition, and the decoded result replaces the empty
    // default in a single assignment.
    val aboutLibraries by produceState(AboutLibraries()) {
        value = json.decodeFromString<AboutLibraries>(
            resources.openRawResource(R.raw.aboutlibraries).bufferedReader().use { it.readText() },
        )
    }
    var url by rememberSaveable { mutableStateOf<String?>(null) }
    url?.let { UrlActionDialog(url = it) { url = null } }

    SyraRoScaffold(title = AnnotatedString(stringResource(R.string.dependencies)), onNavigateBack = onBack) { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding) {
            // Library names serve as the item keys, which LazyColumn requires to be unique.
            items(aboutLibraries.libraries, key = { it.name }) { library ->
                // A licence id missing from the licence table is shown as it is.
                val licenses = library.licenses.joinToString { aboutLibraries.licenses[it]?.name ?: it }
                // Example: version "1.2.0" and licence "Apache-2.0" give "1.2.0 · Apache-2.0".
                // With no version only the licence text remains, and with neither the description
                // is empty.
                AboutItem(
                    icon = painterResource(R.drawable.ic_contract),
                    text = library.name,
                    description = listOf(library.artifactVersion, licenses).filter { it.isNotEmpty() }.joinToString(" · "),
                    onClick = library.website?.let { website -> { url = website } },
                )
            }
        }
    }
}

/*
 * Builds the About screen in Compose as one lazy column: logo, app name, version, a support button
 * and a warning button, then each section from aboutSections as a headline followed by its
 * entries. Each entry's AboutAction goes through resolveAction, which returns either a click
 * callback or null, and AboutItem draws a button or a plain surface to match. Two saveable state
 * values drive the overlays: a non-null url shows UrlActionDialog and a non-null infoMode shows
 * InfoModalBottomSheet, and dismissing either sets it back to null. Entry descriptions are lists
 * of resource ids that resolveAboutDescription turns into one string.
 */
package org.syraro.ui.screens.about

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.PreviewScreenSizes
import androidx.compose.ui.unit.dp
import org.syraro.BuildConfig
import org.syraro.R
import org.syraro.enums.InfoMode
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.ui.components.HeadlineText
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.dialogs.UrlActionDialog
import org.syraro.ui.components.modalBottomSheets.InfoModalBottomSheet
import org.syraro.ui.theme.SyraRoTheme

@Composable
fun AboutScreen(
    onNavigateBack: () -> Unit,
    onNavigateToSupportScreen: () -> Unit,
    onNavigateToTutorialScreen: () -> Unit,
    onNavigateToPrivacyScreen: () -> Unit,
    onNavigateToLicenseScreen: () -> Unit,
    onNavigateToDependenciesScreen: () -> Unit
) {
    val resources = LocalResources.current
    // rememberSaveable keeps the pending URL through configuration changes, so an open dialog
    // comes back afterwards; null means no dialog.
    var url by rememberSaveable { mutableStateOf<String?>(null) }
    url?.also { UrlActionDialog(url = it, onDismiss = { url = null }) }

    // Works like url: the warning button writes InfoMode.KEEP_ANDROID_OPEN here, and the sheet's
    // dismiss writes null again.
    var infoMode by rememberSaveable { mutableStateOf<InfoMode?>(null) }
    infoMode?.also { InfoModalBottomSheet(infoMode = it, onDismissRequest = { infoMode = null }) }

    val versionName = BuildConfig.VERSION_NAME
    // Keyed on every callback it uses and on resources, so the mapping lambda is rebuilt only when
    // one of them changes and keeps the same identity between ordinary recompositions.
    val resolveAction = remember(
        onNavigateToTutorialScreen,
        onNavigateToPrivacyScreen,
        onNavigateToLicenseScreen,
        onNavigateToDependenciesScreen,
        resources
    ) {
        { action: AboutAction ->
            when (action) {
                // Null marks the entry as not clickable, which makes AboutItem draw a Surface
                // instead of a Button.
                AboutAction.None -> null
                AboutAction.Tutorial -> onNavigateToTutorialScreen
                AboutAction.Privacy -> onNavigateToPrivacyScreen
                AboutAction.License -> onNavigateToLicenseScreen
                AboutAction.Dependencies -> onNavigateToDependenciesScreen
                is AboutAction.Url -> {
                    { url = resources.getString(action.urlRes) }
                }
            }
        }
    }

    SyraRoScaffold(
        title = AnnotatedString(stringResource(R.string.about)),
        onNavigateBack = onNavigateBack
    ) { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding) {
            // Header keys are fixed strings so these rows keep their identity while the list
            // recomposes.
            item(key = "header_logo") { AboutLogo() }
            item(key = "header_app_name") {
                Text(
                    text = stringResource(R.string.app_name),
                    style = MaterialTheme.typography.displayMedium
                )
            }
            item(key = "header_version") {
                Text(
                    text = stringResource(R.string.version_name, versionName),
                )
            }
            item(key = "header_support") {
                AboutSupportButton(onNavigateToSupportScreen)
            }
            item(key = "header_warning") {
                AboutWarningButton { infoMode = InfoMode.KEEP_ANDROID_OPEN }
            }
            // Each element is destructured into a string resource for the headline and the list of
            // entries under it.
            aboutSections.forEach { (sectionRes, sectionItems) ->
                item(key = "section_$sectionRes") { HeadlineText(stringResource(sectionRes)) }
                // The key joins the section and title resource ids, for example "5:7"; LazyColumn
                // requires unique keys, so two entries with the same title in one section would
                // collide.
                items(
                    items = sectionItems,
                    key = { "$sectionRes:${it.title}" }
                ) { entry ->
                    AboutItem(
                        icon = painterResource(entry.icon),
                        text = stringResource(entry.title),
                        description = resolveAboutDescription(entry.description),
                        onClick = resolveAction(entry.action)
                    )
                }
            }
        }
    }
}

// region components
@Composable
private fun AboutSupportButton(onClick: () -> Unit) {
    val infiniteTransition = rememberInfiniteTransition() // Metronome/timer for the animation
    // The value runs from 0 to 10 over 3000 ms and then jumps back to 0; the draw code multiplies
    // it by the button width, so the gradient radius grows to ten times the width.
    val animationProgress = infiniteTransition.animateFloat(
        initialValue = 0F,
        targetValue = 10F,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000), // The time it takes for the wave to finish 1 full expansion cycle and restart
            repeatMode = RepeatMode.Restart               // Make it loop infinitely
        )
    )

    // The logic for the ripple
    val primary = MaterialTheme.colorScheme.primary
    val inversePrimary = MaterialTheme.colorScheme.inversePrimary
    // Remembered per theme colour pair; putting primary at both ends makes the ring fade primary
    // to inversePrimary and back to primary.
    val brushColors = remember(primary, inversePrimary) {
        listOf(primary, inversePrimary, primary)
    }
    val shape = ButtonDefaults.shape
    val pressedShape = ButtonDefaults.pressedShape
    // The button and the draw block share this source, so the outline can follow the pressed
    // state.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    Button(
        onClick = onClick,
        modifier = Modifier.drawWithCache {
            onDrawWithContent {
                drawContent()
                // Drawing the content first puts the ring on top of it. The floor keeps the radius
                // above zero at the start of each cycle, where width times 0 would give 0. For
                // example, a 300 px wide button at progress 0.5 gets a 150 px radius.
                val finalRadius = (size.width * animationProgress.value).coerceAtLeast(0.1f)

                val ring = Brush.radialGradient(
                    colors = brushColors,
                    center = center,
                    radius = finalRadius
                )

                // While pressed, the button takes its pressedShape, so the outline switches shape
                // too and keeps tracing the button's edge.
                val activeShape = if (isPressed) pressedShape else shape
                val outline = activeShape.createOutline(size, layoutDirection, this)
                // The outline is stroked with a fixed width of 10 px rather than filled, so only
                // the edge shows the moving gradient.
                drawOutline(
                    outline = outline,
                    brush = ring,
                    style = Stroke(width = 10f),
                )
            }
        },
        shapes = ButtonDefaults.shapes(),
        contentPadding = ButtonDefaults.MediumContentPadding,
        interactionSource = interactionSource
    ) {
        // Uses the same row layout as the section entries so the support button lines up with
        // them.
        AboutItemContent(
            icon = painterResource(R.drawable.ic_favorite),
            text = stringResource(R.string.support_project),
            description = stringResource(R.string.support_other_ways)
        )
    }
}

@Composable
private fun AboutWarningButton(onClick: () -> Unit) {
    // The click is wrapped in a new lambda that simply forwards to the caller's onClick.
    SyraRoButton(
        Modifier,
        stringResource(R.string.syraro_is_under_threat),
        painterResource(R.drawable.ic_warning),
        stringResource(R.string.syraro_is_under_threat),
        false,
        onClick = { onClick() }
    )
}

@Composable
internal fun AboutLogo() {
    // Clip comes before background so the launcher background colour fills only the circle; the
    // border is then drawn on the same circle.
    Image(
        painter = painterResource(id = R.drawable.ic_launcher_foreground),
        contentDescription = stringResource(R.string.app_name),
        modifier = Modifier
            .size(220.dp)
            .clip(shape = CircleShape)
            .background(colorResource(R.color.ic_launcher_background))
            .border(
                BorderStroke(1.dp, MaterialTheme.colorScheme.surfaceContainer),
                shape = CircleShape
            )
    )
}

@Composable
internal fun resolveAboutDescription(parts: List<Int>): String {
    // An empty list yields an empty string, which AboutItemContent treats as blank, so no
    // description line is drawn.
    if (parts.isEmpty()) return ""

    // The first id is a format string and the rest are ids whose texts fill its placeholders;
    // [fmt, a, b] becomes stringResource(fmt, text of a, text of b).
    val format = parts.first()
    val args = parts.drop(1)
    // With a single id the string is returned without format arguments.
    if (args.isEmpty()) return stringResource(format)
    val resolvedArgs = args.map { stringResource(it) }
    return stringResource(format, *resolvedArgs.toTypedArray())
}

@Composable
internal fun AboutItem(
    modifier: Modifier = Modifier,
    icon: Painter,
    text: String,
    description: String = "",
    onClick: (() -> Unit)? = null
) {
    // Clickable entries become Buttons with the same shape, colours and padding as the Surface
    // below, so both kinds look alike; the early return keeps only one of them in the composition.
    if (onClick != null) {
        Button(
            onClick = onClick,
            modifier = modifier,
            shapes = ButtonDefaults.shapes(shape = MaterialTheme.shapes.extraLarge),
            contentPadding = ButtonDefaults.MediumContentPadding,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.surfaceContainer,
                contentColor = MaterialTheme.colorScheme.onSurface
            )
        ) {
            AboutItemContent(icon = icon, text = text, description = description)
        }
        return
    }

    Surface(
        modifier = modifier,
        shape = MaterialTheme.shapes.extraLarge,
        color = MaterialTheme.colorScheme.surfaceContainer,
        contentColor = MaterialTheme.colorScheme.onSurface
    ) {
        // Surface gives no content padding of its own, so the button's medium padding is applied
        // to the content here to keep the sizes equal.
        AboutItemContent(
            modifier = Modifier.padding(ButtonDefaults.MediumContentPadding),
            icon = icon,
            text = text,
            description = description
        )
    }
}

@Composable
private fun AboutItemContent(
    modifier: Modifier = Modifier,
    icon: Painter,
    text: String,
    description: String = ""
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title text doubles as the icon's content description.
        Icon(
            painter = icon,
            contentDescription = text,
            modifier = Modifier.padding(end = 20.dp)
        )
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text, style = MaterialTheme.typography.titleMedium)
            // isNotBlank also hides descriptions made only of whitespace, so those entries show
            // just the title.
            if (description.isNotBlank()) {
                Text(description, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
// endregion

// region previews
@Composable
@PreviewScreenSizes
private fun AboutScreenPreview() {
    // Fixed to ThemeMode.DARK with no-op callbacks, so tapping an entry in the preview does
    // nothing.
    SyraRoTheme(false, ThemeMode.DARK) {
        Surface {
            AboutScreen(
                onNavigateBack = { },
                onNavigateToSupportScreen = { },
                onNavigateToTutorialScreen = { },
                onNavigateToPrivacyScreen = { },
                onNavigateToLicenseScreen = { },
                onNavigateToDependenciesScreen = { },
            )
        }
    }
}
// endregion

package org.syraro.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import org.syraro.R

/**
 * The scaffold of the detail screens: a top bar with [title] and, when [onNavigateBack] is given,
 * a back arrow; [titleModifier] tags the title (e.g. for a shared element). With no arguments it is
 * a plain scaffold with an empty top bar.
 */
@Composable
fun SyraRoScaffold(
    title: AnnotatedString = AnnotatedString(""),
    titleModifier: Modifier = Modifier,
    onNavigateBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = title, modifier = titleModifier, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    // Root screens pass no callback, so they get no back arrow.
                    if (onNavigateBack != null) {
                        IconButton(onClick = onNavigateBack, shapes = IconButtonDefaults.shapes()) {
                            Icon(
                                painter = painterResource(R.drawable.ic_arrow_back),
                                contentDescription = stringResource(R.string.navigate_back),
                            )
                        }
                    }
                },
                actions = actions,
            )
        },
        floatingActionButton = floatingActionButton,
        content = content,
    )
}

/**
 * The scaffold of the main screen: a top bar with [topTitle] and one icon button per action, a
 * floating action button and the [navigationBar] at the bottom.
 *
 * The action lists are read by index: [onActionClicks] holds each action's click, [actionIcons] its
 * icon and [actionsHidden] whether it is hidden (true hides it), so all three have the same
 * size. [contentDescriptions] holds each icon's description, by the same index; a missing one
 * leaves the icon undescribed.
 */
@Composable
fun SyraRoScaffold(
    topTitle: AnnotatedString,
    onActionClicks: ImmutableList<() -> Unit>,
    actionIcons: ImmutableList<Painter>,
    actionsHidden: ImmutableList<Boolean>,
    fabIcon: Painter,
    navigationBar: @Composable () -> Unit,
    onFabClick: () -> Unit = {},
    contentDescriptions: ImmutableList<String> = persistentListOf(),
    content: @Composable (PaddingValues) -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = topTitle, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                actions = {
                    onActionClicks.forEachIndexed { index, onClick ->
                        if (!actionsHidden[index]) {
                            IconButton(onClick = onClick, shapes = IconButtonDefaults.shapes()) {
                                Icon(painter = actionIcons[index], contentDescription = contentDescriptions.getOrNull(index))
                            }
                        }
                    }
                },
            )
        },
        bottomBar = navigationBar,
        floatingActionButton = {
            FloatingActionButton(onClick = onFabClick) {
                Icon(painter = fabIcon, contentDescription = null)
            }
        },
        content = content,
    )
}

/*
 * Builds the fixed pieces of a support screen as composable lambdas: list items for a heart
 * animation, a title, cards and a headline, plus the inner contents for two buttons and a code
 * label. Each value is stored once in a nested object, so callers pass the same lambda instance to
 * a lazy list, an ElevatedCard or a button slot instead of building a new one on each
 * recomposition. Card items do not lay out text themselves; each hands its matching content lambda
 * to ElevatedCard, so changing what a card shows means editing its content value.
 */
@file:Suppress("TopLevelPropertyNaming")
@file:OptIn(ExperimentalMaterial3ExpressiveApi::class)

package org.syraro.ui.screens.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import org.syraro.R
import org.syraro.ui.components.GetAppNameInAnnotatedBuilder
import org.syraro.ui.components.HeadlineText
import org.syraro.ui.components.animations.PulsingHeartLottie

/**
 * Only a namespace. All members live in the nested object, so callers reach them as
 * ComposableSingletons.SupportScreenKt.name.
 */
object ComposableSingletons {
    /**
     * Item values are declared ahead of the content values they use. This works because a card
     * item reads its content property only when the lambda runs, and by then the object's
     * initialisation has finished.
     */
    object SupportScreenKt {
        // Pulsing heart animation item
        internal val heartItem: @Composable (LazyItemScope.() -> Unit) =
            {
                PulsingHeartLottie(modifier = Modifier.fillMaxWidth(0.5f))
            }

        // Title item: "<lets_build> <app name> <together>"
        internal val titleItem: @Composable (LazyItemScope.() -> Unit) =
            {
                val heading =
                    buildAnnotatedString {
                        // stringResource is composable but can be called here because
                        // buildAnnotatedString runs its block inline inside the composable lambda.
                        append(stringResource(R.string.lets_build))
                        // The pieces are joined with no separators of their own, so these explicit
                        // spaces are what keep the words apart: parts "A", "B" and "C" give "A B
                        // C".
                        append(" ")
                        // Appends the app name into the same builder, so any styling it adds stays
                        // inside this one annotated heading.
                        GetAppNameInAnnotatedBuilder()
                        append(" ")
                        append(stringResource(R.string.together))
                    }
                Text(
                    text = heading,
                    style = MaterialTheme.typography.displaySmall,
                    textAlign = TextAlign.Center,
                )
            }

        // Motivation card item
        internal val motivationCardItem: @Composable (LazyItemScope.() -> Unit) =
            {
                ElevatedCard(shape = MaterialTheme.shapes.extraLarge, content = motivationCardContent)
            }

        // Motivation card content
        internal val motivationCardContent: @Composable (ColumnScope.() -> Unit) =
            {
                Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    // The first two paragraphs use the default text style. The spacedBy(20.dp)
                    // arrangement puts 20dp between each pair, so these three texts get two gaps.
                    Text(text = stringResource(id = R.string.motivation_1))
                    Text(text = stringResource(id = R.string.motivation_2))
                    // Only this last paragraph gets the emphasized body style, so it stands out
                    // from the two plain ones above.
                    Text(
                        text = stringResource(id = R.string.motivation_3),
                        style = MaterialTheme.typography.bodyLargeEmphasized,
                    )
                }
            }

        // Donate button content
        internal val donateContent: @Composable (RowScope.() -> Unit) =
            {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon has a null content description because the label next to it already
                    // gives the meaning. The end padding keeps 15dp between the icon and the
                    // label.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_favorite),
                        contentDescription = null,
                        modifier = Modifier.padding(end = 15.dp),
                    )
                    // weight(1f) gives the label all the row width left after the icon, so a long
                    // translation wraps inside the button rather than pushing the icon out.
                    Text(
                        text = stringResource(id = R.string.donate),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.headlineSmallEmphasized,
                    )
                }
            }

        // Contribute button content
        internal val contributeContent: @Composable (RowScope.() -> Unit) =
            {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This uses the same layout as donateContent, with only the icon and string
                    // changed. Keep the two in step so the buttons line up when they are stacked.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_handshake),
                        contentDescription = null,
                        modifier = Modifier.padding(end = 15.dp),
                    )
                    // As in the donate row, the weight makes the label fill the space left after
                    // the icon.
                    Text(
                        text = stringResource(id = R.string.contribute),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.headlineSmallEmphasized,
                    )
                }
            }

        // motivation_4 card item
        internal val motivation4CardItem: @Composable (LazyItemScope.() -> Unit) =
            {
                ElevatedCard(shape = MaterialTheme.shapes.extraLarge, content = motivation4CardContent)
            }

        // motivation_4 card content
        internal val motivation4CardContent: @Composable (ColumnScope.() -> Unit) =
            {
                Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    // With a single child, spacedBy adds no gap. The 20dp padding is the only
                    // spacing this card has.
                    Text(
                        text = stringResource(R.string.motivation_4),
                        style = MaterialTheme.typography.bodyLargeEmphasized,
                    )
                }
            }

        // Supporter version headline item
        internal val versionItem: @Composable (LazyItemScope.() -> Unit) =
            {
                HeadlineText(text = stringResource(R.string.supporter_version))
            }

        // Supporter version card item
        internal val versionCardItem: @Composable (LazyItemScope.() -> Unit) =
            {
                ElevatedCard(shape = MaterialTheme.shapes.extraLarge, content = versionCardContent)
            }

        // Supporter version card content
        internal val versionCardContent: @Composable (ColumnScope.() -> Unit) =
            {
                Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // horizontalAlignment centers the Text node inside the column, and textAlign
                    // centers each wrapped line within that node. A multi-line description needs
                    // both to look centered.
                    Text(
                        text = stringResource(R.string.supporter_version_desc_1),
                        textAlign = TextAlign.Center,
                    )
                }
            }

        // Insert code label
        internal val insertCodeContent: @Composable () -> Unit =
            {
                Text(text = stringResource(R.string.insert_code))
            }
    }
}

/*
 * Shows a modal picker for one kind of user preference, taking its icon and title from the type of
 * the first list entry. The options are listed as radio rows in the order returned by
 * displayOrder: system default entries first, then the rest sorted by their localized labels.
 * After a short delay the list scrolls to the current choice. Tapping a row or its radio button
 * closes the dialog and then reports the chosen entry.
 */
package org.syraro.ui.components.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.text.Collator
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import org.syraro.R
import org.syraro.enums.userPreferences.DialogPreference
import org.syraro.enums.userPreferences.Language
import org.syraro.enums.userPreferences.RoutineUpdateMode
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.util.Formatter

/**
 * Displays a preference selection dialog for language, unit system, theme mode, or routine update
 * mode. Options are ordered alphabetically with system default options first.
 *
 * @param currentPreference The currently selected preference option.
 * @param preferences A non-empty list of selectable preferences.
 * @param updatePreference Called when a preference option is selected.
 * @param onDismiss Invoked when the dialog is dismissed.
 */
@Composable
fun PreferenceDialog(
    currentPreference: DialogPreference,
    preferences: List<DialogPreference>,
    updatePreference: (DialogPreference) -> Unit,
    onDismiss: () -> Unit,
) {
    // An empty list fails here with IllegalArgumentException, before the first() calls below can
    // throw NoSuchElementException.
    require(preferences.isNotEmpty()) { "Preferences must be not empty" }

    // The icon and title depend only on the first entry, so a list that mixes preference kinds
    // shows the first entry's icon and title for all rows.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { CancelButton(onDismiss = onDismiss) },
        icon = {
            Icon(
                painter =
                    painterResource(
                        id =
                            when (preferences.first()) {
                                is Language -> R.drawable.ic_translate
                                is ThemeMode -> R.drawable.ic_dark_mode
                                is UnitSystem -> R.drawable.ic_weight
                                is RoutineUpdateMode -> R.drawable.ic_refresh
                            },
                    ),
                contentDescription = null,
            )
        },
        title = {
            Text(
                text =
                    stringResource(
                        when (preferences.first()) {
                            is Language -> R.string.language
                            is ThemeMode -> R.string.theme
                            is UnitSystem -> R.string.unit_system
                            is RoutineUpdateMode -> R.string.update_routine_after_workout
                        },
                    ),
            )
        },
        text = {
            val displayOrder = displayOrder(preferences)

            val lazyListState = rememberLazyListState()

            LaunchedEffect(Unit) {
                // The effect is keyed on Unit, so the wait and the scroll run once each time the
                // dialog enters composition, not on every recomposition.
                delay(500.milliseconds)
                // The index is looked up in the sorted order, not in the input list. For example,
                // with a display order of [SYSTEM, Deutsch, English] and English as the current
                // choice, the index is 2.
                val index = displayOrder.indexOf(currentPreference)
                // A current choice that is missing from the list gives -1, which falls back to the
                // top item.
                lazyListState.animateScrollToItem(
                    if (index != -1) index else 0
                )
            }

            LazyColumn(
                modifier = Modifier.heightIn(max = 300.dp),
                state = lazyListState,
            ) {
                // Each preference is its own key, so the list must not hold the same entry twice,
                // because lazy list keys have to be unique.
                items(items = displayOrder, key = { it }) { item ->
                    Row(
                        modifier =
                            Modifier.fillMaxWidth()
                                .clip(shape = MaterialTheme.shapes.large)
                                .padding(5.dp)
                                .clickable {
                                    // Dismissal runs before the update. Both this handler and the
                                    // radio button's use the same order, so they behave the same
                                    // way.
                                    onDismiss()
                                    updatePreference(item)
                                },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Selection is compared by equality with currentPreference, so only a
                        // matching entry shows as checked.
                        val isSelected = item == currentPreference
                        RadioButton(
                            selected = isSelected,
                            onClick = {
                                onDismiss()
                                updatePreference(item)
                            },
                        )

                        Spacer(Modifier.width(width = 10.dp))

                        Text(text = stringResource(Formatter.preferenceToStringId(item)))
                    }
                }
            }
        },
    )
}

/**
 * Returns the preferences sorted with system default options first and others alphabetically.
 *
 * @param preferences The preferences to order.
 * @return The display-ordered preferences.
 */
// The list is sorted with a collator for the locale of the current configuration.
@Composable
private fun displayOrder(
    preferences: List<DialogPreference>
): List<DialogPreference> {
    // Reading LocalConfiguration makes this function recompose, and re-sort, when the
    // configuration changes.
    val configuration = LocalConfiguration.current
    // Only the primary locale of the configuration decides the sort rules.
    val locale = configuration.locales[0]
    val collator =
        remember(locale) {
            // The collator is kept across recompositions and rebuilt only when the locale changes.
            Collator.getInstance(locale)
        }

    // Each entry is paired with its localized label. System default entries keep their input
    // order, and the rest are sorted by label under the collator. For example, the labels Español,
    // English and Deutsch come out as Deutsch, English, Español.
    return preferences
        .map { item -> item to stringResource(Formatter.preferenceToStringId(item)) }
        .partition { (item, _) -> item.isSystemDefault() }
        .let { (systemDefaultItems, otherItems) ->
            systemDefaultItems.map { it.first } +
                otherItems
                    .sortedWith(compareBy(collator) { it.second })
                    .map { it.first }
        }
}

/**
 * Returns `true` when this preference represents the system default option.
 *
 * @return `true` for system language or system theme, `false` for all other preferences.
 */
private fun DialogPreference.isSystemDefault(): Boolean {
    // Only the SYSTEM entries of Language and ThemeMode count as defaults. Unit system and routine
    // update options are never pinned to the top.
    return when (this) {
        is Language -> this == Language.SYSTEM
        is ThemeMode -> this == ThemeMode.SYSTEM
        is RoutineUpdateMode -> false
        is UnitSystem -> false
    }
}

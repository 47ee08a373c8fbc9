/*
 * Collects the unit system and theme mode from the shared and settings view models and hands them,
 * with callbacks, to a stateless content composable. Tapping a preference row stores that
 * preference's current value as dialog state, which opens PreferenceDialog with its options.
 * Choices go through SettingsScreenViewModel.choose, and closing the dialog sets the state back to
 * null. The do-not-show-again flag lives only in saveable local state until the user leaves by
 * Skip or Tutorial. At that point leave calls onDisclaimer if the flag is set, then runs the
 * chosen navigation.
 */
package org.syraro.ui.screens.about

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.ButtonGroup
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import org.syraro.R
import org.syraro.enums.userPreferences.DialogPreference
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.ui.components.AppNameText
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.dialogs.PreferenceDialog
import org.syraro.ui.screens.settings.SettingsScreenViewModel
import org.syraro.ui.screens.settings.options
import org.syraro.ui.screens.shared.SharedViewModel
import org.syraro.util.Formatter

/**
 * The first start: unit system and theme, stored at once through the repository, then the
 * tutorial (start) or MainScreen (skip). Leaving with "do not show again" ticked (the default)
 * accepts the welcome through [onDisclaimer], so later starts open MainScreen.
 */
@Composable
fun WelcomeScreen(
    onStart: () -> Unit,
    onSkip: () -> Unit,
    onDisclaimer: () -> Unit,
    sharedViewModel: SharedViewModel,
    viewModel: SettingsScreenViewModel = koinViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // rows show the latest values while the screen is visible.
    val unitSystem by sharedViewModel.unitSystem.collectAsStateWithLifecycle()
    val themeMode by viewModel.themeMode.collectAsStateWithLifecycle()
    // The flag starts ticked and is never read from storage, so each new visit to the screen
    // starts ticked again; it survives configuration changes.
    var doNotShowAgain by rememberSaveable { mutableStateOf(true) }

    // The open dialog holds the current value of its preference; null means no dialog.
    var dialog by rememberSaveable { mutableStateOf<DialogPreference?>(null) }
    // it.options() lists the choices for the open preference's type, and the last lambda clears
    // the state so the dialog closes.
    dialog?.let { PreferenceDialog(it, it.options(), viewModel::choose) { dialog = null } }

    // The flag is written before the stack changes, so it is stored whichever way the user leaves.
    val leave = { next: () -> Unit ->
        if (doNotShowAgain) onDisclaimer()
        next()
    }
    // The arguments are positional and follow WelcomeScreenContent's parameter order. Reordering
    // those parameters would silently swap callbacks of the same type.
    WelcomeScreenContent(
        unitSystem,
        themeMode,
        { dialog = unitSystem },
        { dialog = themeMode },
        { doNotShowAgain = !doNotShowAgain },
        { leave(onStart) },
        { leave(onSkip) },
        doNotShowAgain,
    )
}

/**
 * Every value comes in as a parameter and every action goes out as a callback. Here onDisclaimer
 * only toggles the checkbox, unlike WelcomeScreen's parameter of the same name, which accepts the
 * welcome.
 */
@Composable
fun WelcomeScreenContent(
    unitSystem: UnitSystem,
    themeMode: ThemeMode,
    onUnitSystem: () -> Unit,
    onTheme: () -> Unit,
    onDisclaimer: () -> Unit,
    onStart: () -> Unit,
    onSkip: () -> Unit,
    doNotShowAgain: Boolean = true,
) {
    // A plain Material Scaffold with no title or back action, unlike the SyraRoScaffold screens in
    // this package.
    Scaffold { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding) {
            // The morphing shapes behind the logo.
            item(content = ComposableSingletonsWelcomeScreen.morphingLogoItem)
            item { Text(stringResource(R.string.welcome_to), style = MaterialTheme.typography.headlineMedium) }
            item { AppNameText(MaterialTheme.typography.displayLargeEmphasized) }
            item {
                // The description maps the current value to a string id through
                // Formatter.preferenceToStringId, so the row changes as soon as the flow emits a
                // new choice.
                AboutItem(
                    icon = painterResource(R.drawable.ic_weight),
                    text = stringResource(R.string.unit_system),
                    description = stringResource(Formatter.preferenceToStringId(unitSystem)),
                    onClick = onUnitSystem,
                )
            }
            item {
                AboutItem(
                    icon = painterResource(R.drawable.ic_dark_mode),
                    text = stringResource(R.string.theme),
                    description = stringResource(Formatter.preferenceToStringId(themeMode)),
                    onClick = onTheme,
                )
            }
            item {
                // toggleable on the whole Row makes the label clickable too and gives the row
                // checkbox semantics for accessibility.
                Row(
                    modifier = Modifier.toggleable(doNotShowAgain, role = Role.Checkbox) { onDisclaimer() },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onCheckedChange is null, so the Checkbox takes no clicks of its own and the
                    // Row's toggleable handles them all.
                    Checkbox(checked = doNotShowAgain, onCheckedChange = null)
                    Text(stringResource(R.string.do_not_show_again))
                }
            }
            item {
                // Each interaction source is shared between one button and its animateWidth, so
                // pressing that button animates its width. remember keeps the two sources across
                // recompositions.
                val interactionSources = remember { List(2) { MutableInteractionSource() } }
                // Each item takes half the width through weight 0.5f. Its menuContent is what the
                // group shows if the item moves into the overflow menu.
                ButtonGroup(overflowIndicator = ComposableSingletonsWelcomeScreen.overflowIndicator) {
                    customItem(
                        buttonGroupContent = {
                            SyraRoButton(
                                Modifier.weight(0.5f).animateWidth(interactionSources[0]),
                                stringResource(R.string.skip_for_now),
                                interactionSource = interactionSources[0],
                                onClick = onSkip,
                            )
                        },
                        menuContent = ComposableSingletonsWelcomeScreen.skipMenuContent,
                    )
                    // The tutorial button is the selected one and carries the play icon, setting
                    // it apart from Skip.
                    customItem(
                        buttonGroupContent = {
                            SyraRoButton(
                                Modifier.weight(0.5f).animateWidth(interactionSources[1]),
                                stringResource(R.string.tutorial),
                                painterResource(R.drawable.ic_play_arrow),
                                isSelected = true,
                                interactionSource = interactionSources[1],
                                onClick = onStart,
                            )
                        },
                        menuContent = ComposableSingletonsWelcomeScreen.tutorialMenuContent,
                    )
                }
            }
        }
    }
}

/*
 * Shows every user preference and writes changes back through the settings view model. Each value
 * is collected from a flow, and the screen redraws only when the repository re-emits, so a tap
 * changes nothing on screen until the write lands. Choices store their current value in dialog,
 * which opens PreferenceDialog with all options of that type and passes the pick to choose. The
 * bar weight goes through an input sheet that shows the current unit and stores kilograms, and the
 * rest are switches over a whole row.
 */
package org.syraro.ui.screens.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import org.syraro.R
import org.syraro.enums.userPreferences.DialogPreference
import org.syraro.models.Weight
import org.syraro.ui.components.HeadlineText
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.SyraRoSubtitle
import org.syraro.ui.components.dialogs.PreferenceDialog
import org.syraro.ui.components.modalBottomSheets.InputModalBottomSheet
import org.syraro.ui.models.InputModalBottomSheetState
import org.syraro.ui.models.autoUnitSuffix
import org.syraro.ui.models.doubleValue
import org.syraro.ui.screens.about.AboutItem
import org.syraro.util.Formatter
import org.syraro.util.standardBarWeight

/**
 * Every setting, read from the repository's flows and written through the view model. Choices open
 * the PreferenceDialog, the default bar weight opens the input sheet, the rest are switches.
 */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onSupport: () -> Unit,
    viewModel: SettingsScreenViewModel = koinViewModel(),
) {
    val language by viewModel.language.collectAsStateWithLifecycle()
    val themeMode by viewModel.themeMode.collectAsStateWithLifecycle()
    val materialMode by viewModel.materialMode.collectAsStateWithLifecycle()
    // The unit system converts the bar weight both for display and when storing it.
    val unitSystem by viewModel.unitSystem.collectAsStateWithLifecycle()
    val routineUpdateMode by viewModel.routineUpdateMode.collectAsStateWithLifecycle()
    val isSticky by viewModel.isWorkoutHeaderSticky.collectAsStateWithLifecycle()
    val useScrollWheel by viewModel.useScrollWheelInput.collectAsStateWithLifecycle()
    val dismissAutomatically by viewModel.dismissScrollWheelInputAutomatically.collectAsStateWithLifecycle()
    val restTimerSound by viewModel.restTimerSoundOn.collectAsStateWithLifecycle()
    val showImages by viewModel.showExercisesImages.collectAsStateWithLifecycle()
    // Null when no bar weight has been set; stored in kilograms.
    val defaultBarWeight by viewModel.defaultBarWeight.collectAsStateWithLifecycle()

    // The open dialog holds the current value of its preference; null means no dialog.
    var dialog by rememberSaveable { mutableStateOf<DialogPreference?>(null) }
    // The dialog gets the open preference, every option of its type and viewModel::choose, which
    // dispatches on the option's type; its close callback clears dialog.
    dialog?.let { PreferenceDialog(it, it.options(), viewModel::choose) { dialog = null } }

    // An unset bar weight is the standard bar of the unit system.
    val barWeight = (defaultBarWeight?.let { Weight.kilograms(it) } ?: standardBarWeight(unitSystem)).doubleValue(unitSystem)
    // Saveable, so an open sheet reopens after the activity is recreated.
    var editBarWeight by rememberSaveable { mutableStateOf(false) }
    if (editBarWeight) {
        // The sheet starts from the shown bar weight in the current unit and uses the same
        // auto-dismiss setting as the scroll wheel switch further down.
        InputModalBottomSheet(
            onDismiss = { editBarWeight = false },
            state = InputModalBottomSheetState.Weight.fromDouble(barWeight),
            // The sheet edits in the current unit; the repository keeps kilograms.
            onValueChange = { state ->
                (state as? InputModalBottomSheetState.Weight)?.let {
                    // Written on every change rather than on a confirm; a state of any kind other
                    // than Weight is ignored.
                    viewModel.setDefaultBarWeight(Weight.auto(it.toDouble(), unitSystem).inKilograms)
                }
            },
            dismissAutomatically = dismissAutomatically,
        )
    }

    SyraRoScaffold(title = AnnotatedString(stringResource(R.string.settings)), onNavigateBack = onBack) { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding) {
            // The first row calls onSupport rather than changing a setting.
            item {
                AboutItem(
                    icon = painterResource(R.drawable.ic_favorite),
                    text = stringResource(R.string.supporter_version),
                    description = stringResource(R.string.verify_companion_or_code),
                    onClick = onSupport,
                )
            }
            item { HeadlineText(stringResource(R.string.settings_location)) }
            // Tapping a choice stores its current value in dialog, which opens the dialog for that
            // preference.
            item { Choice(R.drawable.ic_translate, R.string.language, language) { dialog = language } }
            item { Choice(R.drawable.ic_weight, R.string.unit_system, unitSystem) { dialog = unitSystem } }
            item { HeadlineText(stringResource(R.string.appearance)) }
            item { Choice(R.drawable.ic_dark_mode, R.string.theme, themeMode) { dialog = themeMode } }
            // Each switch's description is picked from two strings by the current value, so it
            // describes the state shown.
            item {
                SettingSwitch(
                    R.string.material_you,
                    if (materialMode) R.string.dynamic_color_enabled else R.string.dynamic_color_disabled,
                    materialMode,
                    viewModel::setMaterialMode,
                )
            }
            item { HeadlineText(stringResource(R.string.settings_general)) }
            item { Choice(R.drawable.ic_refresh, R.string.update_routine_after_workout, routineUpdateMode) { dialog = routineUpdateMode } }
            // Shows the effective bar weight, the standard bar when none is stored, formatted with
            // the unit suffix; a tap opens the input sheet.
            item {
                AboutItem(
                    icon = painterResource(R.drawable.ic_barbell),
                    text = stringResource(R.string.barbell_weight),
                    description = "${Formatter.formatWeight(barWeight)} ${autoUnitSuffix()}",
                    onClick = { editBarWeight = true },
                )
            }
            item {
                SettingSwitch(
                    R.string.stick_status_bar,
                    if (isSticky) R.string.stick_status_bar_desc else R.string.not_stick_status_bar_desc,
                    isSticky,
                    viewModel::setWorkoutHeaderSticky,
                )
            }
            item {
                SettingSwitch(
                    R.string.use_scroll_wheel_for_input,
                    if (useScrollWheel) R.string.use_scroll_wheel_for_input_desc else R.string.not_use_scroll_wheel_for_input_desc,
                    useScrollWheel,
                    viewModel::setUseScrollWheelInput,
                )
            }
            // This value also decides whether the bar weight sheet above dismisses itself.
            item {
                SettingSwitch(
                    R.string.dismiss_scroll_wheel_automatically,
                    if (dismissAutomatically) R.string.dismiss_scroll_wheel_automatically_desc else R.string.dismiss_scroll_wheel_manually_desc,
                    dismissAutomatically,
                    viewModel::setDismissScrollWheelInputAutomatically,
                )
            }
            item {
                SettingSwitch(
                    R.string.rest_timer_sound,
                    if (restTimerSound) R.string.rest_timer_sound_on_desc else R.string.rest_timer_sound_off_desc,
                    restTimerSound,
                    viewModel::setRestTimerSoundOn,
                )
            }
            item {
                SettingSwitch(
                    R.string.show_images,
                    if (showImages) R.string.show_images_desc else R.string.hide_images_desc,
                    showImages,
                    viewModel::setShowExercisesImages,
                )
            }
        }
    }
}

/** A choice: its title and current option; a tap opens its dialog. */
@Composable
private fun Choice(icon: Int, title: Int, current: DialogPreference, onClick: () -> Unit) {
    // The description names the current option through Formatter.preferenceToStringId, so it
    // follows the value the repository last emitted.
    AboutItem(
        icon = painterResource(icon),
        text = stringResource(title),
        description = stringResource(Formatter.preferenceToStringId(current)),
        onClick = onClick,
    )
}

/** A switch with its title and the description of its current state; the whole row toggles it. */
@Composable
private fun SettingSwitch(title: Int, description: Int, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Clipping before toggleable keeps the press ripple inside the rounded shape, and padding
    // after it leaves the padded edge clickable; Role.Switch lets accessibility services announce
    // the row as a switch.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.extraLarge)
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text takes all remaining width, which pushes the switch to the row's end.
        Box(Modifier.weight(1f)) {
            SyraRoSubtitle(title = stringResource(title)) { Text(stringResource(description)) }
        }
        // The row handles the toggle, so the switch itself takes no clicks.
        Switch(checked = checked, onCheckedChange = null)
    }
}

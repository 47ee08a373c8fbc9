/*
 * Lists the stored body measurements under a body weight chart and lets the user add, edit and
 * delete them. The view model's flows feed the list, newest first, and the chart points. Two
 * pieces of local state, editing and deleting, decide which dialog shows, and each is set back to
 * null when its dialog closes. MeasurementDialog keeps each mass as text, parses it into a Weight
 * in the current unit system and hands back a copy of the measurement. The view model then adds or
 * updates that copy according to its id.
 */
package org.syraro.ui.screens.measurements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.Instant
import java.time.ZoneOffset
import org.koin.androidx.compose.koinViewModel
import org.syraro.R
import org.syraro.db.entity.Measurement
import org.syraro.models.Weight
import org.syraro.nav.LocalUnitSystem
import org.syraro.ui.components.HeadlineText
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.charts.SyraRoCartesianChart
import org.syraro.ui.components.dialogs.CancelButton
import org.syraro.ui.components.dialogs.ConfirmDialog
import org.syraro.ui.models.autoUnitSuffix
import org.syraro.ui.models.doubleValue
import org.syraro.util.Formatter

/**
 * The body measurements: a chart of the body weight, then every measurement, newest first, with
 * edit and delete. The button adds one.
 */
@Composable
fun MeasurementScreen(onBack: () -> Unit, viewModel: MeasurementScreenViewModel = koinViewModel()) {
    // Both flows start as empty lists in the view model, so the list and the chart stay blank
    // until the repository's first emission; collection pauses while the screen is below the
    // started state.
    val measurements by viewModel.measurements.collectAsStateWithLifecycle()
    val points by viewModel.points.collectAsStateWithLifecycle()
    // The measurement in the dialog (id 0 for a new one), and the one whose deletion awaits a yes.
    var editing by remember { mutableStateOf<Measurement?>(null) }
    var deleting by remember { mutableStateOf<Measurement?>(null) }

    SyraRoScaffold(
        title = AnnotatedString(stringResource(R.string.measurements)),
        onNavigateBack = onBack,
        floatingActionButton = {
            FloatingActionButton(onClick = { editing = Measurement() }) {
                Icon(painterResource(R.drawable.ic_add), stringResource(R.string.new_measurement))
            }
        },
    ) { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding) {
            item {
                // The chart has a single entry, so the selection is fixed to body weight and
                // picking an entry does nothing; values show with two decimals and the suffix of
                // the current unit system.
                SyraRoCartesianChart(
                    decimals = 2,
                    unit = autoUnitSuffix(),
                    points = points,
                    selected = MeasurementChart.BODY_WEIGHT,
                    entries = MeasurementChart.entries,
                    onEntrySelected = {},
                    isEntireSessionDateInChart = true,
                )
            }
            item { HeadlineText(stringResource(R.string.past_measurement)) }
            // Keying by id lets each row follow its own measurement when rows are added or removed
            // above it.
            items(measurements, key = { it.id }) { measurement ->
                MeasurementItem(measurement, onEdit = { editing = measurement }, onDelete = { deleting = measurement })
            }
        }
    }

    // Saving hands the copy to the view model, which launches the write, and clears editing at
    // once, so the dialog closes before the stored list updates.
    editing?.let { measurement ->
        MeasurementDialog(measurement, onDismiss = { editing = null }) {
            viewModel.saveMeasurement(it)
            editing = null
        }
    }
    // Only a confirmation deletes; dismissing just clears deleting and keeps the measurement.
    deleting?.let { measurement ->
        ConfirmDialog(
            title = stringResource(R.string.delete_measurement_question),
            text = stringResource(R.string.delete_measurement_text),
            confirmText = stringResource(R.string.delete),
            onConfirm = {
                viewModel.deleteMeasurement(measurement)
                deleting = null
            },
            onDismiss = { deleting = null },
        )
    }
}

/**
 * One row of the list shows the measurement's date and each measured mass, converted to the
 * current unit system and formatted, with buttons that report edit and delete to the screen, which
 * owns the dialog state.
 */
@Composable
private fun MeasurementItem(measurement: Measurement, onEdit: () -> Unit, onDelete: () -> Unit) {
    val unitSystem = LocalUnitSystem.current
    // Read once per card: the same suffix follows every mass, so all three show in the one unit
    // system.
    val suffix = autoUnitSuffix()
    ElevatedCard(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(15.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                Text(Formatter.getShortDateFromLocalDate(measurement.date))
                // The optional masses show only when measured.
                listOf(
                    R.string.body_weight to measurement.bodyWeight,
                    R.string.fat_mass to measurement.fatMass,
                    R.string.lean_mass to measurement.leanMass,
                ).forEach { (label, weight) ->
                    if (weight != null) Text("${stringResource(label)}: ${Formatter.formatWeight(weight.doubleValue(unitSystem))} $suffix")
                }
            }
            IconButton(onClick = onEdit) { Icon(painterResource(R.drawable.ic_edit), stringResource(R.string.edit)) }
            IconButton(onClick = onDelete) { Icon(painterResource(R.drawable.ic_delete), stringResource(R.string.delete)) }
        }
    }
}

/**
 * Edits the masses in the unit system and the day of [measurement]; a new one starts empty. Save
 * needs a body weight.
 */
@Composable
private fun MeasurementDialog(measurement: Measurement, onDismiss: () -> Unit, onSave: (Measurement) -> Unit) {
    val unitSystem = LocalUnitSystem.current
    val isNew = measurement.id == 0L
    // Turns a stored mass into field text in the current unit; a missing mass gives an empty
    // field.
    fun textOf(weight: Weight?) = weight?.let { Formatter.formatWeight(it.doubleValue(unitSystem)) }.orEmpty()
    // A positive number, with a dot or a comma; blank or anything else is no value.
    fun weightOf(text: String) = text.replace(',', '.').toDoubleOrNull()
        ?.takeIf { it > 0 && it < Weight.MAX_WEIGHT_IN_KILOGRAMS }?.let { Weight.auto(it, unitSystem) }

    // The texts survive recreation through rememberSaveable. A new measurement's body weight field
    // starts blank whatever its default holds, so Save stays disabled until the user types one.
    val fields = listOf(
        R.string.body_weight to rememberSaveable { mutableStateOf(if (isNew) "" else textOf(measurement.bodyWeight)) },
        R.string.fat_mass to rememberSaveable { mutableStateOf(textOf(measurement.fatMass)) },
        R.string.lean_mass to rememberSaveable { mutableStateOf(textOf(measurement.leanMass)) },
    )
    // Parsed again on every recomposition, in the list's order: body, fat, lean. For example
    // "72,5" becomes 72.5 and then a Weight in the current unit, while "0", "-3", "abc" and a
    // blank field give null.
    val (bodyWeight, fatMass, leanMass) = fields.map { weightOf(it.second.value) }
    // The measurement's date-time; the picker changes only its day.
    var date by remember { mutableStateOf(measurement.date) }
    var isDatepickerVisible by remember { mutableStateOf(false) }

    // Save is enabled only when the body weight parses, which is what makes the !! in its click
    // hold; blank fat or lean masses are saved as null. The copy keeps the id, so an existing
    // measurement is updated rather than added.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onSave(measurement.copy(bodyWeight = bodyWeight!!, fatMass = fatMass, leanMass = leanMass, date = date)) },
                enabled = bodyWeight != null,
            ) { Text(stringResource(R.string.save)) }
        },
        dismissButton = { CancelButton(onDismiss) },
        title = { Text(stringResource(if (isNew) R.string.new_measurement else R.string.edit_measurement)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Each keystroke writes the field's saved text, which recomposes the dialog and
                // re-parses all three values above.
                fields.forEach { (label, text) ->
                    OutlinedTextField(
                        value = text.value,
                        onValueChange = { text.value = it },
                        label = { Text(stringResource(label)) },
                        suffix = { Text(autoUnitSuffix()) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true,
                    )
                }
                // Shows the chosen day and opens the date picker.
                SyraRoButton(
                    text = Formatter.getShortDateFromLocalDate(date),
                    icon = painterResource(R.drawable.ic_date_range),
                    contentDescription = stringResource(R.string.select_date),
                    onClick = { isDatepickerVisible = true },
                )
            }
        },
    )

    if (isDatepickerVisible) {
        // The picker works in UTC midnights; the measurement keeps its time of day.
        val datePickerState = rememberDatePickerState(date.toLocalDate().atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli())
        // The picker state is created only while the picker is visible, so each opening starts
        // from the currently chosen day.
        DatePickerDialog(
            onDismissRequest = { isDatepickerVisible = false },
            confirmButton = {
                TextButton(onClick = {
                    datePickerState.selectedDateMillis?.let {
                        // A picked day replaces the date but keeps its time, so 07:30 on one day
                        // becomes 07:30 on the picked day; with no selection the date is left as
                        // it was, and the picker closes either way.
                        date = Instant.ofEpochMilli(it).atOffset(ZoneOffset.UTC).toLocalDate().atTime(date.toLocalTime())
                    }
                    isDatepickerVisible = false
                }) { Text(stringResource(R.string.ok_dialog)) }
            },
            dismissButton = { CancelButton { isDatepickerVisible = false } },
        ) { DatePicker(datePickerState, showModeToggle = false) }
    }
}

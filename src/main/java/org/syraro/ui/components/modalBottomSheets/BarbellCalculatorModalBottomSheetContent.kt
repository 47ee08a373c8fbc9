package org.syraro.ui.components.modalBottomSheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.syraro.R
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.models.Weight
import org.syraro.nav.LocalUnitSystem
import org.syraro.ui.models.autoUnitSuffix
import org.syraro.ui.models.doubleValue
import org.syraro.util.Formatter
import org.syraro.util.PlateBreakdown
import org.syraro.util.calculatePlates
import org.syraro.util.standardBarWeight
import org.syraro.util.standardPlates

// The lambda singletons of this sheet (title, spacer and plates heading).
private typealias Singletons = ComposableSingletonsBarbellCalculatorModalBottomSheet

/**
 * Bottom sheet that shows which plates to load on each side of a barbell to reach a weight.
 *
 * The target and bar weights are typed in the current unit system and the plates come from its
 * standard set. Every new breakdown is reported through [onResult], so the caller always holds
 * the one on screen.
 *
 * @param weight The starting target weight, e.g. the set's load.
 * @param modalBottomSheetSheetState The sheet's state; `null` lets the sheet keep its own.
 * @param onDismiss Called when the sheet is swiped down or tapped outside.
 * @param onResult Called with the plates, remainder and closest achievable weight of the inputs.
 * @param barWeight The starting bar weight, e.g. the default-bar-weight setting; 20 kg or 45 lb if not given.
 */
@Composable
fun BarbellCalculatorModalBottomSheet(
    weight: Weight,
    modalBottomSheetSheetState: SheetState?,
    onDismiss: () -> Unit,
    onResult: (PlateBreakdown) -> Unit,
    barWeight: Weight = standardBarWeight(LocalUnitSystem.current),
) {
    val unitSystem = LocalUnitSystem.current
    val unitSuffix = autoUnitSuffix()

    val sheetState = modalBottomSheetSheetState ?: rememberBottomSheetState(initialValue = SheetValue.Hidden)

    // The inputs are kept as typed text, so a half-typed "72." stays on screen; a new starting
    // weight from the caller replaces it.
    var targetText by rememberSaveable(weight, unitSystem) {
        mutableStateOf(Formatter.formatWeight(weight.doubleValue(unitSystem)))
    }
    var barText by rememberSaveable(barWeight, unitSystem) {
        mutableStateOf(Formatter.formatWeight(barWeight.doubleValue(unitSystem)))
    }
    var includeSmallPlates by rememberSaveable { mutableStateOf(false) }

    // Text that is no number counts as 0, and its field is marked as an error.
    val parsedTarget: Weight? = parseWeightInput(targetText, unitSystem)
    val parsedBar: Weight? = parseWeightInput(barText, unitSystem)
    val target: Weight = parsedTarget ?: Weight.zero()
    val bar: Weight = parsedBar ?: Weight.zero()

    val breakdown: PlateBreakdown = remember(target, bar, includeSmallPlates, unitSystem) {
        calculatePlates(target = target, bar = bar, plates = standardPlates(unitSystem, includeSmallPlates))
    }

    // Reported on the first composition too, so the caller gets the breakdown of the start values.
    val latestOnResult by rememberUpdatedState(onResult)
    LaunchedEffect(breakdown) { latestOnResult(breakdown) }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        LazyColumn(
            contentPadding = PaddingValues(start = 15.dp, top = 15.dp, bottom = 40.dp, end = 15.dp),
            verticalArrangement = Arrangement.spacedBy(15.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item(content = Singletons.titleItem)

            item {
                WeightTextField(
                    value = targetText,
                    onValueChange = { targetText = it },
                    label = stringResource(R.string.target_weight),
                    unitSuffix = unitSuffix,
                    isError = parsedTarget == null,
                )
            }

            item {
                WeightTextField(
                    value = barText,
                    onValueChange = { barText = it },
                    label = stringResource(R.string.barbell_weight),
                    unitSuffix = unitSuffix,
                    isError = parsedBar == null,
                )
            }

            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(stringResource(R.string.include_small_plates))
                    Switch(checked = includeSmallPlates, onCheckedChange = { includeSmallPlates = it })
                }
            }

            item(content = Singletons.spacerItem)

            item(content = Singletons.platesPerSideItem)

            when {
                // Nothing can be taken off a bar, so a lighter target has no breakdown.
                target < bar -> item {
                    Text(stringResource(R.string.weight_le_bar), textAlign = TextAlign.Center)
                }

                breakdown.platesPerSide.isEmpty() -> item {
                    Text(stringResource(R.string.no_plates_needed), textAlign = TextAlign.Center)
                }

                else -> items(breakdown.platesPerSide.entries.toList()) { (plate, count) ->
                    // For example "2 × 20 kg": two 20 kg plates on each side.
                    Text(
                        text = stringResource(
                            R.string.plate_weight_description,
                            count,
                            "${Formatter.formatWeight(plate.doubleValue(unitSystem))} $unitSuffix",
                        ),
                        style = MaterialTheme.typography.titleLarge,
                    )
                }
            }

            // Shown only when the plates fall short of the target, e.g. 101 kg gives 100 kg.
            if (target > bar && breakdown.remainder > Weight.zero()) item {
                Text(
                    text = "${stringResource(R.string.closest_achievable)}: " +
                        "${Formatter.formatWeight(breakdown.closestAchievable.doubleValue(unitSystem))} $unitSuffix",
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

@Composable
private fun WeightTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    unitSuffix: String,
    isError: Boolean,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        suffix = { Text(unitSuffix) },
        isError = isError,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true,
    )
}

/**
 * Typed text as a weight in [unitSystem]; a decimal comma is accepted. Null for text that is no
 * finite number from 0 to Weight.MAX_WEIGHT_IN_KILOGRAMS.
 */
private fun parseWeightInput(text: String, unitSystem: UnitSystem): Weight? =
    text.trim().replace(',', '.').toDoubleOrNull()
        ?.takeIf { it.isFinite() && it in Weight.MIN_WEIGHT_IN_KILOGRAMS..Weight.MAX_WEIGHT_IN_KILOGRAMS }
        ?.let { Weight.auto(it, unitSystem) }

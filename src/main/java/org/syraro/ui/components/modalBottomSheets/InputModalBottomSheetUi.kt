/*
 * Shows a modal bottom sheet for editing one value: a time, a rep count or a weight, chosen by the
 * subtype of the InputModalBottomSheetState it is given. The sheet keeps no copy of the value.
 * Pickers, step buttons, Undo and Clear each build a new state and pass it to onValueChange, and
 * the caller must pass that state back in for the display to change. InputPickersRow reports
 * picker scrolling into a shared flag, and that flag, together with each new state, restarts the
 * optional auto-close timer. StepButtonConfig.auto picks the icons, descriptions and step size
 * that StepButtonColumn turns into a signed delta.
 */
package org.syraro.ui.components.modalBottomSheets

import android.annotation.SuppressLint
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ButtonGroup
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds
import org.syraro.R
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.NumberPicker
import org.syraro.ui.models.InputModalBottomSheetState
import org.syraro.ui.models.autoUnitSuffix
import org.syraro.ui.theme.SyraRoTheme

/**
 * Step sizes used by StepButtonConfig.auto. Time steps are counted in seconds, so one tap moves a
 * time by 30 seconds whichever of the two time layouts is shown.
 */
private const val REPS_STEP = 5
private const val WEIGHT_STEP = 10
private const val TIME_STEP_SECONDS = 30

/**
 * Modal bottom sheet used to quickly input values:
 * weight (kg or lb), reps, or time (HH:MM:SS or MM:SS).
 *
 * The layout and input fields are derived from the current [InputModalBottomSheetState].
 *
 * @param onDismiss Callback invoked when the sheet is dismissed (swipe or tap outside), and once
 * the automatic close has hidden it.
 * @param state Current [InputModalBottomSheetState] representing the input being edited.
 * @param onValueChange Called whenever the user changes a value via the pickers or quick buttons.
 * @param dismissAutomatically If `true`, the sheet will auto-hide ~700ms after the state changes
 * and no picker is scrolling.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@SuppressLint("FrequentlyChangingValue")
@Composable
fun InputModalBottomSheet(
    onDismiss: () -> Unit,
    state: InputModalBottomSheetState,
    onValueChange: (InputModalBottomSheetState) -> Unit,
    dismissAutomatically: Boolean,
) {
    // remember has no key here, so this holds the state from the sheet's first composition and
    // ignores every later state. Undo sends it back, and auto-close compares against it, so the
    // sheet does not close while the value equals what it opened with.
    val initialState: InputModalBottomSheetState = remember { state }

    // The only writer is the onNumberPickerScroll callback passed to InputPickersRow.
    // rememberSaveable keeps the flag across configuration changes, and its value is one of the
    // auto-close effect's keys.
    val isAnyNumberPickerChanging: MutableState<Boolean> = rememberSaveable { mutableStateOf(false) }

    // The same SheetState goes to ModalBottomSheet below, so the hide() call in the auto-close
    // effect animates this very sheet.
    val sheetState: SheetState = rememberBottomSheetState(initialValue = SheetValue.Hidden)

    // The effect is composed only while dismissAutomatically is true. Turning the flag off removes
    // it from composition, which cancels a pending close.
    if (dismissAutomatically) {
        // A change to either key cancels the running coroutine and starts a new one, so the 700 ms
        // delay works as a debounce. For example, taps at 0 ms and 400 ms cancel the first wait,
        // and the sheet hides at about 1100 ms. While a picker scrolls the condition is false, so
        // nothing is scheduled. When scrolling stops, the flag flips back to false, the effect
        // restarts and the countdown begins.
        LaunchedEffect(key1 = isAnyNumberPickerChanging.value, key2 = state) {
            if ((initialState != state) && !isAnyNumberPickerChanging.value) {
                delay(700.milliseconds)
                // hide() suspends until the sheet is hidden. If a new state or a scroll arrives
                // first, the coroutine is cancelled, and onDismiss below is not called for that
                // attempt.
                sheetState.hide()
                // ModalBottomSheet reports only swipes, taps outside and back; the caller learns
                // of the automatic close here.
                onDismiss()
            }
        }
    }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        // The column holds three items in order: the title, the card with step buttons and
        // pickers, and the Undo/Clear button group. The 40 dp bottom padding keeps the buttons
        // clear of the sheet's lower edge.
        LazyColumn(
            contentPadding = PaddingValues(
                start = 15.dp,
                top = 15.dp,
                bottom = 40.dp,
                end = 15.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(15.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item {
                // The when is used as a value and has no else branch, so a new state subtype will
                // not compile until it gets a title here. Both time layouts share the same string.
                Text(
                    text = when (state) {
                        is InputModalBottomSheetState.HoursMinutesSeconds -> stringResource(R.string.time)
                        is InputModalBottomSheetState.MinutesSeconds -> stringResource(R.string.time)
                        is InputModalBottomSheetState.Reps -> stringResource(R.string.reps)
                        is InputModalBottomSheetState.Weight -> stringResource(R.string.weight)
                    },
                    style = MaterialTheme.typography.headlineLargeEmphasized,
                )
            }

            item {
                val pickersTextStyle: TextStyle = MaterialTheme.typography.displaySmall

                // A fixed 36 dp shared by both step-button icons, so the decrement and increment
                // buttons match in size.
                val iconButtonSize: Dp = remember { 36.dp }

                OutlinedCard(shape = MaterialTheme.shapes.largeIncreased) {
                    Column(
                        modifier = Modifier.padding(10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The decrement column comes first and the increment column last, which
                        // puts the pickers between the two step buttons.
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceAround,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            StepButtonColumn(
                                state = state,
                                isIncrement = false,
                                iconSize = iconButtonSize,
                                onValueChange = onValueChange,
                            )

                            // Every picker in the row reports through this one lambda into the
                            // single shared flag.
                            InputPickersRow(
                                state = state,
                                textStyle = pickersTextStyle,
                                onValueChange = onValueChange,
                                onNumberPickerScroll = { isScrolling ->
                                    isAnyNumberPickerChanging.value = isScrolling
                                },
                            )

                            StepButtonColumn(
                                state = state,
                                isIncrement = true,
                                iconSize = iconButtonSize,
                                onValueChange = onValueChange,
                            )
                        }
                    }
                }
            }

            item {
                // Index 0 belongs to Undo and index 1 to Clear. Each source goes both to the
                // button and to its animateWidth modifier, so pressing a button drives its own
                // width animation. remember keeps the same instances across recompositions.
                val interactionSources: List<MutableInteractionSource> = remember {
                    List(2) { MutableInteractionSource() }
                }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both items pass an empty menuContent. The overflow indicator is only told
                    // whether the group's overflow menu is currently showing.
                    ButtonGroup(
                        overflowIndicator = { menuState ->
                            SyraRoFloatingOverflowIndicator(
                                isButtonGroupMenuExpanded = menuState.isShowing,
                            )
                        }
                    ) {
                        customItem(
                            buttonGroupContent = {
                                SyraRoButton(
                                    modifier = Modifier
                                        .weight(1f)
                                        .animateWidth(interactionSource = interactionSources[0]),
                                    text = stringResource(R.string.undo),
                                    icon = painterResource(R.drawable.ic_undo),
                                    interactionSource = interactionSources[0],
                                ) {
                                    // This restores the state from the sheet's first composition,
                                    // not the one before the last edit, so all edits are reverted
                                    // at once. Because the new state then equals initialState, the
                                    // auto-close effect restarts with its condition false and any
                                    // pending close is dropped.
                                    onValueChange(initialState)
                                }
                            },
                            menuContent = {},
                        )

                        customItem(
                            buttonGroupContent = {
                                SyraRoButton(
                                    modifier = Modifier
                                        .weight(1f)
                                        .animateWidth(interactionSource = interactionSources[1]),
                                    text = stringResource(R.string.clear),
                                    icon = painterResource(R.drawable.ic_cancel),
                                    interactionSource = interactionSources[1],
                                ) {
                                    // Each field is set to the first value of its own range. For
                                    // example, a Reps state whose repsRange were 0..50 would
                                    // become reps = 0. The four branches mirror the state
                                    // subtypes, and the when, used as an argument, must cover them
                                    // all.
                                    onValueChange(
                                        when (state) {
                                            is InputModalBottomSheetState.HoursMinutesSeconds ->
                                                state.copy(
                                                    hours = state.hoursRange.first(),
                                                    minutes = state.minutesRange.first(),
                                                    seconds = state.secondsRange.first(),
                                                )

                                            is InputModalBottomSheetState.MinutesSeconds ->
                                                state.copy(
                                                    minutes = state.minutesRange.first(),
                                                    seconds = state.secondsRange.first(),
                                                )

                                            is InputModalBottomSheetState.Reps ->
                                                state.copy(reps = state.repsRange.first())

                                            is InputModalBottomSheetState.Weight ->
                                                with(InputModalBottomSheetState.Weight) {
                                                    // with() puts the Weight companion in scope as
                                                    // receiver, which is how safeCopy becomes callable
                                                    // on the state. The picker callbacks for weight go
                                                    // through it the same way.
                                                    state.safeCopy(
                                                        integerWeight = state.integerWeightRange.first(),
                                                        decimalWeight = state.decimalWeightRange.first(),
                                                    )
                                                }
                                        },
                                    )
                                }
                            },
                            menuContent = {},
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out one NumberPicker per field of the current state subtype. Every picker callback copies
 * the state it was composed with, changing only its own field, and hands the result to
 * onValueChange. All pickers share onNumberPickerScroll, so scrolling any of them holds off
 * auto-close.
 */
@Composable
private fun InputPickersRow(
    state: InputModalBottomSheetState,
    textStyle: TextStyle,
    onValueChange: (InputModalBottomSheetState) -> Unit,
    onNumberPickerScroll: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when (state) {
            is InputModalBottomSheetState.HoursMinutesSeconds -> {
                // The positional lambda given to each time picker pads values to two digits,
                // turning 7 into "07" and leaving 45 as "45".
                NumberPicker(
                    currentValue = state.hours,
                    onValueChange = { hours -> onValueChange(state.copy(hours = hours)) },
                    onNumberPickerScroll = onNumberPickerScroll,
                    valuesRange = state.hoursRange,
                    { it.toString().padStart(2, '0') },
                    textStyle = textStyle,
                )

                // A colon between hours and minutes, with 3 dp of padding on each side; the same
                // separator follows between minutes and seconds.
                Text(
                    modifier = Modifier.padding(3.dp),
                    text = ":",
                    style = textStyle,
                )

                NumberPicker(
                    currentValue = state.minutes,
                    onValueChange = { minutes -> onValueChange(state.copy(minutes = minutes)) },
                    onNumberPickerScroll = onNumberPickerScroll,
                    valuesRange = state.minutesRange,
                    { it.toString().padStart(2, '0') },
                    textStyle = textStyle,
                )

                Text(
                    modifier = Modifier.padding(3.dp),
                    text = ":",
                    style = textStyle,
                )

                NumberPicker(
                    currentValue = state.seconds,
                    onValueChange = { seconds -> onValueChange(state.copy(seconds = seconds)) },
                    onNumberPickerScroll = onNumberPickerScroll,
                    valuesRange = state.secondsRange,
                    { it.toString().padStart(2, '0') },
                    textStyle = textStyle,
                )
            }

            is InputModalBottomSheetState.MinutesSeconds -> {
                // This layout has no hours field, so only the minutes and seconds pickers are
                // composed.
                NumberPicker(
                    currentValue = state.minutes,
                    onValueChange = { minutes -> onValueChange(state.copy(minutes = minutes)) },
                    onNumberPickerScroll = onNumberPickerScroll,
                    valuesRange = state.minutesRange,
                    { it.toString().padStart(2, '0') },
                    textStyle = textStyle,
                )

                Text(
                    modifier = Modifier.padding(3.dp),
                    text = ":",
                    style = textStyle,
                )

                NumberPicker(
                    currentValue = state.seconds,
                    onValueChange = { seconds -> onValueChange(state.copy(seconds = seconds)) },
                    onNumberPickerScroll = onNumberPickerScroll,
                    valuesRange = state.secondsRange,
                    { it.toString().padStart(2, '0') },
                    textStyle = textStyle,
                )
            }

            is InputModalBottomSheetState.Reps -> {
                // No formatting lambda is passed here, so NumberPicker's default for that
                // parameter applies to rep values.
                NumberPicker(
                    currentValue = state.reps,
                    onValueChange = { reps -> onValueChange(state.copy(reps = reps)) },
                    onNumberPickerScroll = onNumberPickerScroll,
                    valuesRange = state.repsRange,
                    textStyle = textStyle,
                )
            }

            is InputModalBottomSheetState.Weight -> {
                // The weight is split into an integer picker and a decimal picker, joined by a "."
                // text. A state with integerWeight 80 and decimalWeight 5 reads "80.05", because
                // the decimal picker pads to two digits.
                NumberPicker(
                    currentValue = state.integerWeight,
                    onValueChange = { integerWeight ->
                        onValueChange(
                            with(InputModalBottomSheetState.Weight) {
                                // The change goes through safeCopy rather than copy, unlike every
                                // other subtype. Decimal changes below are built the same way.
                                state.safeCopy(integerWeight = integerWeight)
                            }
                        )
                    },
                    onNumberPickerScroll = onNumberPickerScroll,
                    valuesRange = state.integerWeightRange,
                    textStyle = textStyle,
                )

                Text(
                    text = ".",
                    style = textStyle,
                )

                NumberPicker(
                    currentValue = state.decimalWeight,
                    onValueChange = { decimalWeight ->
                        onValueChange(
                            with(InputModalBottomSheetState.Weight) {
                                state.safeCopy(decimalWeight = decimalWeight)
                            }
                        )
                    },
                    onNumberPickerScroll = onNumberPickerScroll,
                    valuesRange = state.decimalWeightRange,
                    { it.toString().padStart(2, '0') },
                    textStyle = textStyle,
                )

                // The 10 dp gap separates the number from the unit label that follows.
                Spacer(Modifier.width(10.dp))

                Text(
                    text = autoUnitSuffix(),
                    style = textStyle,
                )
            }
        }
    }
}

/**
 * Builds one icon button that, when tapped, sends state.steppedBy(delta) to onValueChange.
 * isIncrement picks the icon, the content description and the sign of the delta from the same
 * StepButtonConfig.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
private fun StepButtonColumn(
    state: InputModalBottomSheetState,
    isIncrement: Boolean,
    iconSize: Dp,
    onValueChange: (InputModalBottomSheetState) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The config is rebuilt on each recomposition from the current subtype, so the icons and step
    // size follow the state if its kind changes.
    val config = StepButtonConfig.auto(state)

    val iconResId: Int = if (isIncrement) config.incrementIconResId else config.decrementIconResId

    val contentDescription: String =
        stringResource(
            if (isIncrement) config.incrementContentDescriptionResId
            else config.decrementContentDescriptionResId
        )

    // Decrement negates the step. For example, a Weight state gives +10 or -10, and either time
    // layout gives +30 or -30 seconds.
    val stepDelta: Int = if (isIncrement) config.step else -config.step

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The click lambda uses the state from this composition, so each tap steps from the last
        // state the caller passed in.
        IconButton(
            onClick = { onValueChange(state.steppedBy(stepDelta)) },
            shapes = IconButtonDefaults.shapes(),
        ) {
            Icon(
                painter = painterResource(iconResId),
                contentDescription = contentDescription,
                modifier = Modifier.size(iconSize),
            )
        }
    }
}

@PreviewLightDark
@Composable
private fun InputModelBottomSheetPreview() {
    SyraRoTheme(false, ThemeMode.DARK) {
        InputModalBottomSheetPreview()
    }
}

/**
 * Icons, content descriptions and step size of the two step buttons for one kind of input:
 * reps move by [REPS_STEP], weight by [WEIGHT_STEP] and time by [TIME_STEP_SECONDS].
 */
data class StepButtonConfig(
    val incrementIconResId: Int,
    val decrementIconResId: Int,
    val incrementContentDescriptionResId: Int,
    val decrementContentDescriptionResId: Int,
    val step: Int,
) {
    /**
     * auto is a when expression over the state subtypes with no else branch, so a new subtype
     * needs a config here before the code compiles. For example, a Reps state gets step 5 with the
     * ic_forward_5 and ic_replay_5 icons.
     */
    companion object {
        // Both time layouts share one config, since their steps are counted in seconds.
        fun auto(state: InputModalBottomSheetState): StepButtonConfig =
            when (state) {
                is InputModalBottomSheetState.HoursMinutesSeconds,
                is InputModalBottomSheetState.MinutesSeconds -> StepButtonConfig(
                    incrementIconResId = R.drawable.ic_forward_30,
                    decrementIconResId = R.drawable.ic_replay_30,
                    incrementContentDescriptionResId = R.string.increase_time_by_30_seconds,
                    decrementContentDescriptionResId = R.string.decrease_time_by_30_seconds,
                    step = TIME_STEP_SECONDS,
                )

                is InputModalBottomSheetState.Reps -> StepButtonConfig(
                    incrementIconResId = R.drawable.ic_forward_5,
                    decrementIconResId = R.drawable.ic_replay_5,
                    incrementContentDescriptionResId = R.string.increase_reps_by_5,
                    decrementContentDescriptionResId = R.string.decrease_reps_by_5,
                    step = REPS_STEP,
                )

                is InputModalBottomSheetState.Weight -> StepButtonConfig(
                    incrementIconResId = R.drawable.ic_forward_10,
                    decrementIconResId = R.drawable.ic_replay_10,
                    incrementContentDescriptionResId = R.string.increase_weight_by_10,
                    decrementContentDescriptionResId = R.string.decrease_weight_by_10,
                    step = WEIGHT_STEP,
                )
            }
    }
}

/**
 * The sheet with a weight input that starts at 0.00, for the preview above.
 */
@Composable
fun InputModalBottomSheetPreview() {
    // The sheet only reports new states, so the preview keeps the state and writes each one back.
    val previewState: MutableState<InputModalBottomSheetState> = remember {
        // remember keeps this MutableState across the preview's recompositions, so each state
        // written back by onValueChange persists.
        mutableStateOf(InputModalBottomSheetState.Weight.create())
    }

    // With dismissAutomatically false and a no-op onDismiss, the preview sheet stays open after
    // any number of edits.
    InputModalBottomSheet(
        onDismiss = {},
        state = previewState.value,
        onValueChange = { newState -> previewState.value = newState },
        dismissAutomatically = false,
    )
}

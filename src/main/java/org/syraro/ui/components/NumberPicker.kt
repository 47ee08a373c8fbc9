package org.syraro.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.drop
import kotlin.math.abs

/**
 * Vertical scroll wheel: three rows are visible and the middle one, on a tinted band, is the
 * value. A fling snaps to a row; the value is reported once the wheel stops.
 *
 * @param currentValue The value shown in the middle row. Values outside [valuesRange] show its nearest end.
 * @param onValueChange Called with the new value when a scroll ends on another row.
 * @param onNumberPickerScroll Called with `true` when the wheel starts moving and `false` when it stops.
 * @param valuesRange Every value the wheel holds, in order.
 * @param formatter Turns a value into its row text, e.g. zero-padding minutes.
 * @param textStyle Style of the row texts; the row height follows it.
 */
@Composable
fun NumberPicker(
    currentValue: Int,
    onValueChange: (Int) -> Unit,
    onNumberPickerScroll: (Boolean) -> Unit,
    valuesRange: IntRange,
    formatter: (Int) -> String = { it.toString() },
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()

    // The wheel is as wide as the wider of the two end values, so its width stays put while the
    // visible rows change; each row is one text line plus a small gap.
    val (rowHeight, pickerWidth) = remember(textStyle, valuesRange, density) {
        val widest = listOf(valuesRange.first, valuesRange.last)
            .map { textMeasurer.measure(formatter(it), textStyle) }
            .maxBy { it.size.width }
        with(density) { (widest.size.height.toDp() + 8.dp) to (widest.size.width.toDp() + 16.dp) }
    }

    val valuesCount = valuesRange.last - valuesRange.first + 1
    val currentIndex = (currentValue - valuesRange.first).coerceIn(0, valuesCount - 1)

    // The first visible item sits in the middle row, because the top padding is one row high.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = currentIndex)

    // The collector below outlives recompositions, so it reads the latest callbacks and value.
    val latestOnValueChange by rememberUpdatedState(onValueChange)
    val latestOnNumberPickerScroll by rememberUpdatedState(onNumberPickerScroll)
    val latestValue by rememberUpdatedState(currentValue)

    // The row whose centre is nearest the viewport's centre is the one on the band.
    val centeredIndex by remember(listState) {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val center = (layoutInfo.viewportStartOffset + layoutInfo.viewportEndOffset) / 2
            layoutInfo.visibleItemsInfo
                .minByOrNull { abs(it.offset + it.size / 2 - center) }
                ?.index ?: listState.firstVisibleItemIndex
        }
    }

    LaunchedEffect(listState) {
        // drop(1) skips the initial `false`, so only real starts and stops are reported.
        snapshotFlow { listState.isScrollInProgress }.drop(1).collect { isScrolling ->
            latestOnNumberPickerScroll(isScrolling)
            if (!isScrolling) {
                val value = valuesRange.first + centeredIndex
                if (value != latestValue) latestOnValueChange(value)
            }
        }
    }

    // A value set from outside (step buttons, Clear, Undo) moves the wheel to it; a value the
    // wheel just reported is already centred, so nothing moves then.
    LaunchedEffect(currentIndex) {
        if (!listState.isScrollInProgress && centeredIndex != currentIndex) {
            listState.animateScrollToItem(currentIndex)
        }
    }

    Box(
        modifier = modifier.size(width = pickerWidth, height = rowHeight * 3),
        contentAlignment = Alignment.Center,
    ) {
        // Selection band behind the middle row.
        Box(
            Modifier
                .fillMaxWidth()
                .height(rowHeight)
                .background(MaterialTheme.colorScheme.secondaryContainer, MaterialTheme.shapes.medium),
        )

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(vertical = rowHeight),
            flingBehavior = rememberSnapFlingBehavior(listState, SnapPosition.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            items(valuesCount) { index ->
                Text(
                    text = formatter(valuesRange.first + index),
                    modifier = Modifier
                        .height(rowHeight)
                        .wrapContentHeight(Alignment.CenterVertically),
                    style = textStyle,
                    // The rows above and below the band are dimmed so the value stands out.
                    color = if (index == centeredIndex) MaterialTheme.colorScheme.onSecondaryContainer
                    else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
                )
            }
        }
    }
}

package org.syraro.ui.components.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlin.enums.EnumEntries
import org.syraro.R

// Chart modes are named after their strings: LOAD is R.string.load, HEAVIEST_WEIGHT is
// R.string.heaviest_weight, and so on for every chart enum.
private val chartEntryStringIds: Map<String, Int> = mapOf(
    "LOAD" to R.string.load,
    "REPS" to R.string.reps,
    "VOLUME" to R.string.volume,
    "DURATION" to R.string.duration,
    "HEAVIEST_WEIGHT" to R.string.heaviest_weight,
    "BEST_SET_VOLUME" to R.string.best_set_volume,
    "TOTAL_REPS" to R.string.total_reps,
    "SESSION_VOLUME" to R.string.session_volume,
    "ONE_REP_MAX" to R.string.one_rep_max,
    "MOST_REPS" to R.string.most_reps,
    "SESSION_REPS" to R.string.session_reps,
    "TOTAL_VOLUME" to R.string.total_volume,
    "BEST_TIME" to R.string.best_time,
    "TOTAL_TIME" to R.string.total_time,
    "BODY_WEIGHT" to R.string.body_weight,
)

/**
 * Bar chart of [points] with a picker over the chart modes in [entries].
 *
 * Each point is one bar whose values are stacked in the colours of [legend]. A tap on a bar
 * shows its label and total above the chart and, when [onNavigateToInfoWorkout] is given, opens
 * the bar's workout.
 *
 * @param decimals Decimals of the value axis and of the tapped bar's total.
 * @param unit Unit of the values, shown above the axis; `null` for counts such as reps.
 * @param descending Sorts the bars by total, largest first; otherwise they keep the list order.
 * @param selected The chart mode shown, highlighted in the picker.
 * @param onEntrySelected Called with the chart mode picked.
 * @param legend One text per stacked value, in the values' order.
 * @param isEntireSessionDateInChart Writes every bar's label (e.g. its session date) under it;
 * otherwise a label is shown only for the tapped bar.
 * @param onNavigateToInfoWorkout Opens the workout of a tapped bar that has an id.
 */
@Composable
fun <T : Enum<T>> SyraRoCartesianChart(
    decimals: Int,
    unit: String?,
    points: List<Point>,
    selected: T,
    entries: EnumEntries<T>,
    onEntrySelected: (T) -> Unit,
    modifier: Modifier = Modifier,
    descending: Boolean = false,
    legend: List<String> = emptyList(),
    isEntireSessionDateInChart: Boolean = false,
    onNavigateToInfoWorkout: ((Long) -> Unit)? = null,
) {
    val shownPoints: List<Point> = remember(points, descending) {
        if (descending) points.sortedByDescending { it.values.sum() } else points
    }

    // New data clears the tapped bar, since its index may now be another bar.
    var tappedIndex: Int? by remember(shownPoints) { mutableStateOf(null) }

    val colors: List<Color> = with(MaterialTheme.colorScheme) { listOf(primary, tertiary, secondary, error) }

    fun formatValue(value: Double): String =
        "%.${decimals}f".format(value) + if (unit != null) " $unit" else ""

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            entries.forEach { entry ->
                FilterChip(
                    selected = entry == selected,
                    onClick = { onEntrySelected(entry) },
                    // A mode with no string of its own shows its constant name.
                    label = { Text(chartEntryStringIds[entry.name]?.let { stringResource(it) } ?: entry.name) },
                )
            }
        }

        // The tapped bar's label and total, or just the unit of the axis.
        val tappedPoint: Point? = tappedIndex?.let { shownPoints.getOrNull(it) }
        Text(
            text = tappedPoint?.let { "${it.label}: ${formatValue(it.values.sum())}" } ?: unit.orEmpty(),
            style = MaterialTheme.typography.labelLarge,
        )

        BarChart(
            points = shownPoints,
            tappedIndex = tappedIndex,
            colors = colors,
            decimals = decimals,
            showLabels = isEntireSessionDateInChart,
            // The bars are drawn, so their labels and totals are given to accessibility services
            // (and tests) here.
            description = shownPoints.joinToString("; ") { "${it.label}: ${formatValue(it.values.sum())}" },
            onTap = { index ->
                tappedIndex = index
                shownPoints[index].id?.let { id -> onNavigateToInfoWorkout?.invoke(id) }
            },
        )

        if (legend.isNotEmpty()) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                legend.forEachIndexed { index, text ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Canvas(Modifier.size(10.dp)) { drawCircle(colors[index % colors.size]) }
                        Text(text, style = MaterialTheme.typography.labelMedium)
                    }
                }
            }
        }
    }
}

/**
 * The value axis on the left and the bars, which scroll sideways once each bar would be narrower
 * than 40 dp.
 */
@Composable
private fun BarChart(
    points: List<Point>,
    tappedIndex: Int?,
    colors: List<Color>,
    decimals: Int,
    showLabels: Boolean,
    description: String,
    onTap: (Int) -> Unit,
) {
    val textMeasurer = rememberTextMeasurer()
    val labelStyle = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
    val gridColor = MaterialTheme.colorScheme.outlineVariant
    val density = LocalDensity.current
    val latestOnTap by rememberUpdatedState(onTap)

    val plotHeight = 180.dp
    val labelsHeight = if (showLabels) 20.dp else 0.dp

    // The axis runs from 0 to the largest total; an empty or all-zero chart still gets a 0..1 axis.
    val maxTotal = points.maxOfOrNull { it.values.sum() }?.takeIf { it > 0 } ?: 1.0
    // A midpoint that would read like another label (0.5 as "1" with no decimals) is left out.
    val axisValues = listOf(maxTotal, maxTotal / 2, 0.0).distinctBy { "%.${decimals}f".format(it) }
    val axisTexts = axisValues.map { "%.${decimals}f".format(it) }
    val axisWidth = with(density) {
        axisTexts.maxOf { textMeasurer.measure(it, labelStyle).size.width }.toDp() + 6.dp
    }

    Row(Modifier.fillMaxWidth()) {
        Canvas(Modifier.width(axisWidth).height(plotHeight + labelsHeight)) {
            axisValues.forEachIndexed { index, value ->
                val layout = textMeasurer.measure(axisTexts[index], labelStyle)
                val y = (size.height - labelsHeight.toPx()) * (1 - value / maxTotal).toFloat()
                drawText(
                    layout,
                    topLeft = Offset(0f, (y - layout.size.height / 2).coerceIn(0f, size.height - layout.size.height)),
                )
            }
        }

        BoxWithConstraints(Modifier.weight(1f)) {
            val chartWidth = maxOf(maxWidth, 40.dp * points.size)
            Canvas(
                modifier = Modifier
                    .horizontalScroll(rememberScrollState())
                    .width(chartWidth)
                    .height(plotHeight + labelsHeight)
                    .semantics { contentDescription = description }
                    .pointerInput(points.size) {
                        detectTapGestures { offset ->
                            val index = (offset.x / (size.width.toFloat() / points.size.coerceAtLeast(1))).toInt()
                            if (index in points.indices) latestOnTap(index)
                        }
                    },
            ) {
                val plotBottom = size.height - labelsHeight.toPx()
                val slotWidth = size.width / points.size.coerceAtLeast(1)

                axisValues.forEach { value ->
                    val y = plotBottom * (1 - value / maxTotal).toFloat()
                    drawLine(gridColor, Offset(0f, y), Offset(size.width, y))
                }

                points.forEachIndexed { index, point ->
                    // Other bars fade while one is tapped, so the tapped one stands out.
                    val alpha = if (tappedIndex == null || tappedIndex == index) 1f else 0.4f
                    val left = slotWidth * index + slotWidth * 0.2f
                    var bottom = plotBottom

                    // Each value is one segment stacked on the previous one.
                    point.values.forEachIndexed { valueIndex, value ->
                        val height = plotBottom * (value / maxTotal).toFloat()
                        drawRect(
                            color = colors[valueIndex % colors.size],
                            topLeft = Offset(left, bottom - height),
                            size = Size(slotWidth * 0.6f, height),
                            alpha = alpha,
                        )
                        bottom -= height
                    }

                    if (showLabels) {
                        val layout = textMeasurer.measure(
                            point.label,
                            labelStyle,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            constraints = Constraints(maxWidth = slotWidth.toInt().coerceAtLeast(1)),
                        )
                        drawText(
                            layout,
                            topLeft = Offset(slotWidth * index + (slotWidth - layout.size.width) / 2, plotBottom + 2.dp.toPx()),
                        )
                    }
                }
            }
        }
    }
}

package org.syraro.ui.components.charts

/**
 * One bar of a [SyraRoCartesianChart].
 *
 * @param values The bar's parts, stacked bottom to top; part i belongs to the chart's legend entry i
 * (a single value when the chart has no legend).
 * @param label What the bar stands for, e.g. a session date or a muscle name.
 * @param id The workout behind the bar, opened on a tap when the chart is given a way to open it.
 */
data class Point(
    val values: List<Double>,
    val label: String,
    val id: Long? = null,
)

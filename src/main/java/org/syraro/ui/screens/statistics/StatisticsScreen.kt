/*
 * Shows a statistics screen with two bar-style charts, one for muscle distribution and one for
 * exercise distribution, each with its own selectable metric. StatisticsScreen collects six
 * view-model flows into state and passes them as plain values to the stateless
 * StatisticsScreenContent, together with the view model's update functions. Picking a metric in a
 * chart calls the update function, the view model publishes new points, legend ids and selected
 * metric, and the screen recomposes with them. The preview drives the same content from local
 * state and random points instead of a view model.
 */
package org.syraro.ui.screens.statistics

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import org.syraro.R
import org.syraro.enums.chart.StatisticsChart
import org.syraro.enums.exercise.Muscle
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.SyraRoSubtitle
import org.syraro.ui.components.charts.SyraRoCartesianChart
import org.syraro.ui.components.charts.Point
import org.syraro.ui.models.autoUnitSuffix
import org.syraro.ui.theme.SyraRoTheme
import org.syraro.util.Formatter

@Composable
fun StatisticsScreen(
    onNavigateBack: () -> Unit,
    viewModel: StatisticsScreenViewModel = koinViewModel()
) {
    // Each flow is collected only while the lifecycle is at least STARTED, so the screen shows the
    // last collected value until collection resumes.
    val muscleDistributionPoints by viewModel.muscleDistributionPoints.collectAsStateWithLifecycle()
    val muscleDistributionLegendIds by viewModel.muscleDistributionLegendIds.collectAsStateWithLifecycle()
    val muscleDistributionStatisticsChart by viewModel.muscleDistributionStatisticsChart.collectAsStateWithLifecycle()

    val exercisesDistributionPoints by viewModel.exercisesDistributionPoints.collectAsStateWithLifecycle()
    val exercisesDistributionLegendIds by viewModel.exercisesDistributionLegendIds.collectAsStateWithLifecycle()
    val exercisesDistributionStatisticsChart by viewModel.exercisesDistributionStatisticsChart.collectAsStateWithLifecycle()

    StatisticsScreenContent(
        onNavigateBack = onNavigateBack,
        muscleDistributionPoints = muscleDistributionPoints,
        muscleDistributionLegendIds = muscleDistributionLegendIds,
        muscleDistributionStatisticsChart = muscleDistributionStatisticsChart,
        exercisesDistributionPoints = exercisesDistributionPoints,
        exercisesDistributionLegendIds = exercisesDistributionLegendIds,
        exercisesDistributionStatisticsChart = exercisesDistributionStatisticsChart,
        updateMuscleDistributionStatisticsChart = remember(viewModel) {
            // Wrapping the method reference in remember keyed on the view model keeps the same
            // function instance across recompositions, so the content does not see a new lambda
            // each time.
            viewModel::updateMuscleDistributionStatisticsChart
        },
        updateExercisesDistributionStatisticsChart = remember(viewModel) {
            viewModel::updateExercisesDistributionStatisticsChart
        }
    )
}

/**
 * Stateless: everything it shows comes from parameters, and metric changes only go out through the
 * two update callbacks. Each legend pair holds a string resource id and an optional number.
 */
@Composable
private fun StatisticsScreenContent(
    onNavigateBack: () -> Unit,
    muscleDistributionPoints: List<Point>,
    muscleDistributionLegendIds: List<Pair<Int, Long?>>,
    muscleDistributionStatisticsChart: StatisticsChart,
    exercisesDistributionPoints: List<Point>,
    exercisesDistributionLegendIds: List<Pair<Int, Long?>>,
    exercisesDistributionStatisticsChart: StatisticsChart,
    updateMuscleDistributionStatisticsChart: (StatisticsChart) -> Unit,
    updateExercisesDistributionStatisticsChart: (StatisticsChart) -> Unit
) {

    SyraRoScaffold(
        title = AnnotatedString(stringResource(R.string.statistics)),
        onNavigateBack = onNavigateBack
    ) { innerPadding ->
        SyraRoLazyColumn(
            innerPadding = innerPadding
        ) {
            // The list always holds four items in fixed order: muscle subtitle, muscle chart,
            // exercises subtitle, exercises chart.
            item {
                SyraRoSubtitle(
                    title = stringResource(R.string.muscles_distribution),
                    subtitle = { Text(stringResource(R.string.muscle_distribution_desc)) }
                )
            }
            item {
                // Duration values get 0 decimals and all other metrics get 2. The unit follows the
                // metric: none for reps, minutes for duration, and autoUnitSuffix for volume and
                // load. The when is used as a value, so adding a StatisticsChart entry stops
                // compilation until it is handled here.
                SyraRoCartesianChart(
                    decimals = if (muscleDistributionStatisticsChart == StatisticsChart.DURATION) 0 else 2,
                    unit = when (muscleDistributionStatisticsChart) {
                        StatisticsChart.REPS -> null
                        StatisticsChart.VOLUME -> autoUnitSuffix()
                        StatisticsChart.DURATION -> stringResource(R.string.min)
                        StatisticsChart.LOAD -> autoUnitSuffix()
                    },
                    points = muscleDistributionPoints,
                    descending = true,
                    selected = muscleDistributionStatisticsChart,
                    entries = StatisticsChart.entries,
                    legend = muscleDistributionLegendIds.map { idDate ->
                        "${stringResource(idDate.first)}" + if (idDate.second != null) ": ${idDate.second}" else ""
                    },
                    onEntrySelected = updateMuscleDistributionStatisticsChart
                )
            }
            item {
                SyraRoSubtitle(
                    title = stringResource(R.string.exercises),
                    subtitle = { Text(stringResource(R.string.exercises_distribution_desc)) }
                )
            }
            item {
                // Same settings as the muscle chart, driven by the exercise metric. The callback
                // lambda forwards the chosen entry unchanged.
                SyraRoCartesianChart(
                    decimals = if (exercisesDistributionStatisticsChart == StatisticsChart.DURATION) 0 else 2,
                    unit = when (exercisesDistributionStatisticsChart) {
                        StatisticsChart.REPS -> null
                        StatisticsChart.VOLUME -> autoUnitSuffix()
                        StatisticsChart.DURATION -> stringResource(R.string.min)
                        StatisticsChart.LOAD -> autoUnitSuffix()
                    },
                    points = exercisesDistributionPoints,
                    descending = true,
                    selected = exercisesDistributionStatisticsChart,
                    entries = StatisticsChart.entries,
                    legend = exercisesDistributionLegendIds.map { idDate ->
                        "${stringResource(idDate.first)}" + if (idDate.second != null) ": ${idDate.second}" else ""
                    },
                    onEntrySelected = { updateExercisesDistributionStatisticsChart(it) }
                )
            }
        }
    }
}

/**
 * Starts each chart on a random metric and keeps the choice in local state, so tapping entries in
 * the preview switches metrics without a view model.
 */
@Composable
@Suppress("KotlinConstantConditions")
fun StatisticsScreenPreview() {
    var muscleDistributionStatisticsChart by remember {
        mutableStateOf(
            StatisticsChart.entries.random()
        )
    }
    var exerciseDistributionStatisticsChart by remember {
        mutableStateOf(
            StatisticsChart.entries.random()
        )
    }

    // Both preview datasets reuse these two muscle names as their point labels.
    val musclesNames = listOf(
        stringResource(Formatter.exerciseEnumToStringId(Muscle.BICEPS)),
        stringResource(Formatter.exerciseEnumToStringId(Muscle.TRICEPS))
    )

    // Every cutoff has a null number, so the legend shows only the labels.
    val cutoffsIds = listOf(
        R.string.past_week to null,
        R.string.past_month to null,
        R.string.history to null
    )

    // Regenerate the random sample points whenever the muscle chart mode changes
    key(muscleDistributionStatisticsChart) {
        // Each point gets three random values in the range 0.0 until 1.0, the same count as the
        // three cutoff labels.
        val muscleDistributionPoints = listOf(
            Point((0..2).map { kotlin.random.Random.nextDouble() }, musclesNames.first()),
            Point((0..2).map { kotlin.random.Random.nextDouble() }, musclesNames[1])
        )

        val exerciseDistributionPoints = listOf(
            Point((0..2).map { kotlin.random.Random.nextDouble() }, musclesNames.first()),
            Point((0..2).map { kotlin.random.Random.nextDouble() }, musclesNames[1])
        )

        // Renders with a fixed dark theme mode so the preview looks the same on every run.
        SyraRoTheme(false, ThemeMode.DARK) {
            // The exercise chart gets an empty legend, and each update callback writes the local
            // state that feeds the chart back in.
            StatisticsScreenContent(
                onNavigateBack = {},
                muscleDistributionPoints = muscleDistributionPoints,
                muscleDistributionLegendIds = cutoffsIds,
                muscleDistributionStatisticsChart = muscleDistributionStatisticsChart,
                exercisesDistributionPoints = exerciseDistributionPoints,
                exercisesDistributionLegendIds = emptyList(),
                exercisesDistributionStatisticsChart = exerciseDistributionStatisticsChart,
                updateMuscleDistributionStatisticsChart = { muscleDistributionStatisticsChart = it },
                updateExercisesDistributionStatisticsChart = {
                    exerciseDistributionStatisticsChart = it
                }
            )
        }
    }
}

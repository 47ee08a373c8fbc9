/*
 * Shows one dataset exercise on a tab row over a horizontal pager, reading its state from
 * InfoExerciseScreenViewModel and passing plain values down to a stateless content composable. The
 * screen collects the view model's flows, puts a default UiExerciseDC in place while the exercise
 * is still null, and navigates back once the entry is reported deleted. The content builds one
 * lazy column per page, chosen from InfoExercisePages: property rows with muscle cards and images,
 * numbered instructions, or a history chart followed by past workout cards. A chart picked in the
 * history page goes back through onExerciseChart to the view model, whose points flow then emits
 * the new series.
 */
package org.syraro.ui.screens.infoExercise

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlin.enums.EnumEntries
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import org.syraro.R
import org.syraro.enums.chart.BodyweightChart
import org.syraro.enums.chart.ExerciseChart
import org.syraro.enums.chart.LoadChart
import org.syraro.enums.chart.TimeChart
import org.syraro.enums.chart.WeightedBodyweightChart
import org.syraro.enums.exercise.ExerciseProperty
import org.syraro.enums.exercise.Muscle
import org.syraro.enums.pages.InfoExercisePages
import org.syraro.nav.Route
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.charts.Point
import org.syraro.ui.components.charts.SyraRoCartesianChart
import org.syraro.ui.models.UiExerciseDC
import org.syraro.ui.models.UiWorkout
import org.syraro.ui.models.autoUnitSuffix
import org.syraro.ui.screens.exercises.ExerciseImage
import org.syraro.util.Formatter

/**
 * An exercise of the dataset on three pages: its details, its instructions and its history.
 * [id] is the workout exercise it was opened from (0 from the exercise list).
 */
@Composable
fun InfoExerciseScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    id: Long,
    onBack: () -> Unit,
    onEdit: (String) -> Unit,
    onWorkout: (Long) -> Unit,
    route: Route.InfoExerciseScreen,
    viewModel: InfoExerciseScreenViewModel = koinViewModel { parametersOf(route) },
) {
    // Each flow is collected with collectAsStateWithLifecycle, so collection pauses while the
    // screen is below the started state; the view model's WhileSubscribed(5_000) sources then stop
    // five seconds later.
    val exercise by viewModel.exercise.collectAsStateWithLifecycle()
    val showImages by viewModel.showImages.collectAsStateWithLifecycle()
    val pastWorkouts by viewModel.pastWorkouts.collectAsStateWithLifecycle()
    val exerciseChart by viewModel.exerciseChart.collectAsStateWithLifecycle()
    val points by viewModel.points.collectAsStateWithLifecycle()
    val isDeleted by viewModel.isDeleted.collectAsStateWithLifecycle()

    // A deleted exercise has nothing left to show; leaves once this screen is on top again.
    LifecycleResumeEffect(isDeleted) {
        if (isDeleted) onBack()
        // LifecycleResumeEffect needs its block to end in onPauseOrDispose; there is nothing to
        // undo on pause here.
        onPauseOrDispose {}
    }

    // The exercise flow starts as null until the repository emits, so an empty UiExerciseDC stands
    // in and the content never needs null checks; the edit action stays hidden until the real
    // entry says it is custom.
    InfoExerciseScreenContent(
        exercise = exercise ?: UiExerciseDC(),
        showImages = showImages,
        pastWorkouts = pastWorkouts,
        exerciseChart = exerciseChart,
        points = points,
        onBack = onBack,
        onEdit = onEdit,
        onWorkout = onWorkout,
        onExerciseChart = viewModel::updateExerciseChart,
    )
}

/**
 * Stateless: everything comes in as values and callbacks, so the pager, tabs and lists can be
 * changed without touching the view model.
 */
@Composable
private fun InfoExerciseScreenContent(
    exercise: UiExerciseDC,
    showImages: Boolean,
    pastWorkouts: List<UiWorkout>,
    exerciseChart: ExerciseChart,
    points: List<Point>,
    onBack: () -> Unit,
    onEdit: (String) -> Unit,
    onWorkout: (Long) -> Unit,
    onExerciseChart: (ExerciseChart) -> Unit,
) {
    // The page count comes from the enum, so a new InfoExercisePages entry adds a page; the tab
    // label and page body whens then need a branch for it.
    val pagerState = rememberPagerState { InfoExercisePages.entries.size }
    // Tab clicks need this scope because animateScrollToPage suspends and onClick does not.
    val scope = rememberCoroutineScope()

    SyraRoScaffold(
        title = AnnotatedString(exercise.name),
        onNavigateBack = onBack,
        actions = {
            // Only the user's own exercises can be changed.
            if (exercise.isCustomExercise) {
                // The edit callback gets the dataset exercise's String id, not the workout
                // exercise id the screen was opened with.
                IconButton(onClick = { onEdit(exercise.id) }) {
                    Icon(painterResource(R.drawable.ic_edit), stringResource(R.string.edit_exercise))
                }
            }
        },
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(top = innerPadding.calculateTopPadding())) {
            // Tab selection follows the pager's current page, so a swipe and a tap keep the row
            // and the pager in step; this relies on page.ordinal matching the pager index, as both
            // follow the order of InfoExercisePages.entries.
            PrimaryTabRow(selectedTabIndex = pagerState.currentPage) {
                InfoExercisePages.entries.forEach { page ->
                    Tab(
                        selected = pagerState.currentPage == page.ordinal,
                        onClick = { scope.launch { pagerState.animateScrollToPage(page.ordinal) } },
                        text = {
                            Text(stringResource(when (page) {
                                InfoExercisePages.DETAILS -> R.string.details
                                InfoExercisePages.INSTRUCTIONS -> R.string.instructions
                                InfoExercisePages.HISTORY -> R.string.history
                            }))
                        },
                    )
                }
            }
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                SyraRoLazyColumn(Modifier.padding(top = 10.dp)) {
                    // The pager's page index maps back to the enum in the same entries order the
                    // tabs use.
                    when (InfoExercisePages.entries[page]) {
                        InfoExercisePages.DETAILS -> details(exercise, showImages)
                        // Steps are shown from 1 while itemsIndexed counts from 0, so the first
                        // instruction reads as step 1.
                        InfoExercisePages.INSTRUCTIONS -> itemsIndexed(exercise.instructions) { index, step ->
                            ListItem(
                                overlineContent = { Text("${stringResource(R.string.step)} ${index + 1}") },
                                headlineContent = { Text(step) },
                            )
                        }
                        // The history page gets the already computed points; switching chart here
                        // only updates the view model's pick.
                        InfoExercisePages.HISTORY -> history(pastWorkouts, exerciseChart, points, onWorkout, onExerciseChart)
                    }
                }
            }
        }
    }
}

/**
 * Adds the details page: one item holding the five property rows, a primary muscle card, an
 * optional secondary card, then the pictures when the image preference is on.
 */
private fun LazyListScope.details(exercise: UiExerciseDC, showImages: Boolean) {
    item {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            PropertyRow(R.string.category, exercise.category)
            PropertyRow(R.string.level, exercise.level)
            PropertyRow(R.string.force, exercise.force)
            PropertyRow(R.string.mechanic, exercise.mechanic)
            PropertyRow(R.string.equipment, exercise.equipment)
        }
    }
    // The primary muscle card is always added, so an exercise with no primary muscles still shows
    // its title with no rows under it.
    item { MuscleCard(R.string.primary_muscles, exercise.primaryMuscles) }
    if (exercise.secondaryMuscles.isNotEmpty()) item { MuscleCard(R.string.secondary_muscles, exercise.secondaryMuscles) }
    if (showImages) {
        // The notice about generated pictures only precedes real images; with the preference on
        // and no images, only the single placeholder item follows.
        if (exercise.images.isNotEmpty()) item { Text(stringResource(R.string.ai_images_warning), style = MaterialTheme.typography.bodySmall) }
        // With no pictures the placeholder stands in for them.
        items(exercise.images.ifEmpty { listOf(null) }) { ExerciseImage(it, Modifier.fillMaxWidth()) }
    }
}

// "Title: value", the value left out when the exercise has none.
@Composable
private fun PropertyRow(titleId: Int, property: ExerciseProperty?) {
    // A null property prints "-", so the row reads as the title followed by ": -" rather than
    // vanishing.
    val value = property?.let { stringResource(Formatter.exerciseEnumToStringId(it)) } ?: "-"
    Text("${stringResource(titleId)}: $value")
}

@Composable
private fun MuscleCard(titleId: Int, muscles: List<Muscle>) {
    // One row per muscle, each a 56 dp picture beside the muscle's name.
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(titleId), style = MaterialTheme.typography.titleMedium)
            muscles.forEach { muscle ->
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The picture has no content description because the text next to it already
                    // names the muscle.
                    Image(painterResource(muscleDrawable(muscle)), null, Modifier.size(56.dp))
                    Text(stringResource(Formatter.exerciseEnumToStringId(muscle)))
                }
            }
        }
    }
}

/**
 * Adds the history page: the chart item always comes first, even with no past workouts, then a
 * header and one card per completed workout.
 */
private fun LazyListScope.history(
    pastWorkouts: List<UiWorkout>,
    exerciseChart: ExerciseChart,
    points: List<Point>,
    onWorkout: (Long) -> Unit,
    onExerciseChart: (ExerciseChart) -> Unit,
) {
    item {
        // Every chart set goes through the same generic chart, with its own modes in the picker.
        when (exerciseChart) {
            is LoadChart -> ExerciseHistoryChart(exerciseChart, LoadChart.entries, points, onWorkout, onExerciseChart)
            is BodyweightChart -> ExerciseHistoryChart(exerciseChart, BodyweightChart.entries, points, onWorkout, onExerciseChart)
            is WeightedBodyweightChart -> ExerciseHistoryChart(exerciseChart, WeightedBodyweightChart.entries, points, onWorkout, onExerciseChart)
            is TimeChart -> ExerciseHistoryChart(exerciseChart, TimeChart.entries, points, onWorkout, onExerciseChart)
        }
    }
    // The header only appears when there is at least one workout to tap.
    if (pastWorkouts.isNotEmpty()) item { Text(stringResource(R.string.tap_a_workout), style = MaterialTheme.typography.titleMedium) }
    // Keyed by workout id, so rows keep their identity as the list changes.
    items(pastWorkouts, key = { it.id }) { workout ->
        Card(onClick = { onWorkout(workout.id) }, modifier = Modifier.fillMaxWidth()) {
            ListItem(
                headlineContent = { Text(workout.title) },
                supportingContent = { Text(Formatter.getShortDateFromLocalDate(workout.completed)) },
            )
        }
    }
}

/**
 * T is both an enum and an ExerciseChart, which lets the selected chart and its sibling entries
 * share one type for the picker.
 */
@Composable
private fun <T> ExerciseHistoryChart(
    chart: T,
    entries: EnumEntries<T>,
    points: List<Point>,
    onWorkout: (Long) -> Unit,
    onExerciseChart: (ExerciseChart) -> Unit,
) where T : Enum<T>, T : ExerciseChart {
    // Reps are counts and times whole seconds; weights and volumes are in the unit system's unit.
    val (decimals, unit) = when (chart) {
        // Worked example: LoadChart.TOTAL_REPS gives 0 decimals and no unit; any TimeChart entry
        // gives 0 decimals with the seconds abbreviation; any other entry, such as another
        // LoadChart mode, falls to 2 decimals with the unit system's suffix.
        LoadChart.TOTAL_REPS, WeightedBodyweightChart.TOTAL_REPS, BodyweightChart.MOST_REPS, BodyweightChart.SESSION_REPS -> 0 to null
        is TimeChart -> 0 to stringResource(R.string.second_abbreviation)
        else -> 2 to autoUnitSuffix()
    }
    // Taps on the chart use the same onWorkout callback as the workout cards below it.
    SyraRoCartesianChart(
        decimals = decimals,
        unit = unit,
        points = points,
        selected = chart,
        entries = entries,
        onEntrySelected = onExerciseChart,
        isEntireSessionDateInChart = true,
        onNavigateToInfoWorkout = onWorkout,
    )
}

/**
 * An exhaustive when expression, so each Muscle entry must map to a drawable and a new entry will
 * not compile until it has one.
 */
private fun muscleDrawable(muscle: Muscle): Int = when (muscle) {
    Muscle.ABDOMINALS -> R.drawable.abdominals
    Muscle.ABDUCTORS -> R.drawable.abductors
    Muscle.ADDUCTORS -> R.drawable.adductors
    Muscle.BICEPS -> R.drawable.biceps
    Muscle.CALVES -> R.drawable.calves
    Muscle.CHEST -> R.drawable.chest
    Muscle.FOREARMS -> R.drawable.forearms
    Muscle.GLUTES -> R.drawable.glutes
    Muscle.HAMSTRINGS -> R.drawable.harmstring
    Muscle.LATS -> R.drawable.lats
    Muscle.LOWER_BACK -> R.drawable.lower_back
    Muscle.MIDDLE_BACK -> R.drawable.middle_back
    Muscle.NECK -> R.drawable.neck
    Muscle.QUADRICEPS -> R.drawable.quads
    Muscle.SHOULDERS -> R.drawable.shoulders
    Muscle.TRAPS -> R.drawable.traps
    Muscle.TRICEPS -> R.drawable.triceps
}

/*
 * Builds one chart point from one exercise's completed sets. It finds the workout holding the
 * exercise and fetches body weight when the set mode needs it. It then reduces the sets by the
 * chosen chart metric and labels the point with the workout's short date and id.
 */
package org.syraro.helpers

import org.syraro.db.entity.Set
import org.syraro.db.relations.ExerciseWithSets
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.enums.SetMode
import org.syraro.enums.chart.BodyweightChart
import org.syraro.enums.chart.ExerciseChart
import org.syraro.enums.chart.LoadChart
import org.syraro.enums.chart.TimeChart
import org.syraro.enums.chart.WeightedBodyweightChart
import org.syraro.ui.components.charts.Point
import org.syraro.ui.models.doubleValue
import org.syraro.util.Formatter
import org.syraro.util.OneRepMaxCalculator

suspend fun fetchPointForExercise(
    workoutsWithExercises: List<WorkoutWithExercisesAndSets>,
    exerciseWithSets: ExerciseWithSets,
    helper: DataHelper,
    exerciseChart: ExerciseChart
): Point {
    // The first workout whose exercise list contains this entry supplies the date label and the
    // body-weight cutoff; if none matches, the date is empty and the id is null.
    val workout = workoutsWithExercises.find { it.exercisesWithSets.contains(exerciseWithSets) }?.workout
    val setMode = exerciseWithSets.exercise.setMode

    val bodyWeight =if (setMode == SetMode.BODYWEIGHT || setMode == SetMode.BODYWEIGHT_WITH_LOAD) {
        // Takes the last measurement using the workout's completion time as cutoff, in the current
        // unit system; a missing workout, measurement or body weight gives 0.0.
        workout?.let { helper.measurementRepository.getLastMeasurementByCutoff(it.completed) }?.bodyWeight?.doubleValue(helper.unitSystem.value) ?: 0.0
    } else {
        0.0
    }

    // Only completed sets count; with none, each max falls back to 0.0 and each sum is 0.
    val sets = exerciseWithSets.sets.filter { it.completed }
    val loadVal = { set: Set -> set.load.doubleValue(helper.unitSystem.value) }

    // total weight is weight + body weight for weighted bodyweight exercises
    val value = when (exerciseChart) {
        // Bodyweight charts
        BodyweightChart.MOST_REPS -> sets.maxOfOrNull { it.reps }?.toDouble() ?: 0.0
        BodyweightChart.SESSION_REPS -> sets.sumOf { it.reps }.toDouble()

        // Weighted bodyweight charts
        WeightedBodyweightChart.HEAVIEST_WEIGHT -> sets.maxOfOrNull { loadVal(it) + bodyWeight } ?: 0.0
        // Body weight adds to each set's load, so load 10 with body weight 70 over 5 reps scores
        // (10 + 70) * 5 = 400.
        WeightedBodyweightChart.BEST_SET_VOLUME -> sets.maxOfOrNull { (loadVal(it) + bodyWeight) * it.reps } ?: 0.0
        WeightedBodyweightChart.TOTAL_VOLUME -> sets.sumOf { (loadVal(it) + bodyWeight) * it.reps }
        WeightedBodyweightChart.TOTAL_REPS -> sets.sumOf { it.reps }.toDouble()

        // Load charts
        LoadChart.HEAVIEST_WEIGHT -> sets.maxOfOrNull { loadVal(it) } ?: 0.0
        LoadChart.BEST_SET_VOLUME -> sets.maxOfOrNull { loadVal(it) * it.reps } ?: 0.0
        LoadChart.TOTAL_REPS -> sets.sumOf { it.reps }.toDouble()
        LoadChart.SESSION_VOLUME -> sets.sumOf { loadVal(it) * it.reps }
        LoadChart.ONE_REP_MAX -> sets.maxOfOrNull { OneRepMaxCalculator.calculate(loadVal(it), it.reps) } ?: 0.0

        // Time charts
        TimeChart.BEST_TIME -> sets.maxOfOrNull { it.elapsedTime }?.toDouble() ?: 0.0
        TimeChart.TOTAL_TIME -> sets.sumOf { it.elapsedTime }.toDouble()
    }

    val date = workout?.completed?.let { Formatter.getShortDateFromLocalDate(it) } ?: ""
    return Point(listOf(value), date, workout?.id)
}

/*
 * Turns one workout into per-exercise entries for a muscle-distribution chart, each pairing a set
 * of muscles with a vector of time-bucket values. The workout's completion time selects a single
 * bucket. The chosen chart metric is summed over each exercise's completed sets and written into
 * that bucket, while every other bucket stays zero.
 */
package org.syraro.helpers

import java.time.LocalDateTime
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.enums.SetMode
import org.syraro.enums.chart.StatisticsChart
import org.syraro.enums.exercise.Muscle
import org.syraro.ui.models.doubleValue

/**
 * Returns an empty list when the workout falls before every cutoff and older workouts are
 * excluded. When older workouts are included, numTimeBuckets must be at least sortedCutoffs.size +
 * 1, or the bucket write below goes out of range.
 */
internal suspend fun computeMuscleDistribution(
    sortedCutoffs: List<LocalDateTime>,
    includeOlderWorkouts: Boolean,
    workoutWithExercises: WorkoutWithExercisesAndSets,
    helper: DataHelper,
    chart: StatisticsChart,
    numTimeBuckets: Int,
): List<Pair<Set<Muscle>, List<Double>>> {
    // Bucket of the first cutoff the workout was completed after; older workouts go after the last cutoff if included
    val timeBucketIndex =
        sortedCutoffs
            .indexOfFirst { workoutWithExercises.workout.completed.isAfter(it) }
            .let { if (it != -1) it else if (includeOlderWorkouts) sortedCutoffs.size else return emptyList() }

    return workoutWithExercises.exercisesWithSets.mapNotNull { exerciseWithSets ->
        val muscles =
            exerciseWithSets.exerciseDC.primaryMuscles +
                exerciseWithSets.exerciseDC.secondaryMuscles
        // Only completed sets count toward any metric; with none, every sum is 0.0 and the
        // exercise is dropped.
        val completedSets = exerciseWithSets.sets.filter { it.completed }
        val exercise = exerciseWithSets.exercise

        // Looked up for the workout's completion time and converted to the current unit system. It
        // falls back to 0.0 when no measurement is found, so bodyweight sets then add nothing.
        val bodyWeight =
            helper.measurementRepository
                .getLastMeasurementByCutoff(workoutWithExercises.workout.completed)
                ?.let { doubleValue(it.bodyWeight, helper.unitSystem.value) }
                ?: 0.0

        val value =
            when (chart) {
                StatisticsChart.LOAD ->
                    completedSets.sumOf {
                        when (exercise.setMode) {
                            SetMode.LOAD -> doubleValue(it.load, helper.unitSystem.value)
                            SetMode.BODYWEIGHT -> bodyWeight
                            SetMode.BODYWEIGHT_WITH_LOAD -> doubleValue(it.load, helper.unitSystem.value) + bodyWeight
                            // DURATION exercises contribute 0.0 to load and volume, so they drop
                            // out of these charts.
                            SetMode.DURATION -> 0.0
                        }
                    }
                StatisticsChart.REPS -> completedSets.sumOf { it.reps }.toDouble()
                StatisticsChart.VOLUME ->
                    completedSets.sumOf {
                        when (exercise.setMode) {
                            SetMode.LOAD -> doubleValue(it.load, helper.unitSystem.value)
                            SetMode.BODYWEIGHT -> bodyWeight
                            SetMode.BODYWEIGHT_WITH_LOAD -> doubleValue(it.load, helper.unitSystem.value) + bodyWeight
                            SetMode.DURATION -> 0.0
                        } * it.reps
                    }
                StatisticsChart.DURATION -> completedSets.sumOf { it.elapsedTime }.toDouble()
            }

        // Skipping zero totals keeps exercises with nothing to show out of the distribution.
        if (value == 0.0) {
            null
        } else {
            // toSet removes a muscle listed as both primary and secondary; with 4 buckets, index 1
            // and value 400 the list is [0.0, 400.0, 0.0, 0.0].
            muscles.toSet() to
                MutableList(numTimeBuckets) { 0.0 }.also { it[timeBucketIndex] = value }.toList()
        }
    }
}

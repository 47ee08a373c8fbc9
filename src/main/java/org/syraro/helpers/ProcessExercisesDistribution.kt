package org.syraro.helpers

import java.time.LocalDateTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

import org.syraro.db.entity.ExerciseDC
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.enums.chart.StatisticsChart

/**
 * Calculates the distribution of workout statistics across time periods.
 * This function maps each workout's performance metrics (load, reps, volume, or duration)
 * to one of the provided time buckets based on when the workout occurred.
 *
 * The function processes workouts concurrently.
 *
 * @param workoutsWithExercises List of workouts with their exercises and sets to analyze
 * @param sortedCutoffs The sorted time boundaries that define the time periods
 * @param includeOlderWorkouts Whether to include workouts that occurred before the earliest cutoff
 * @param helper Data helper to access the measurement repository and the unit system
 * @param chart Type of statistic to calculate (LOAD, REPS, VOLUME, DURATION)
 * @param numTimeBuckets Number of time periods to divide the data into
 * @return List of pairs, where each pair contains an exercise and its statistics distributed across time buckets

 */

suspend fun CoroutineScope.processExercisesDistribution(
    workoutsWithExercises : List<WorkoutWithExercisesAndSets>,
    sortedCutoffs : List<LocalDateTime>,
    includeOlderWorkouts :Boolean,
    helper: DataHelper,
    chart: StatisticsChart,
    numTimeBuckets: Int
): List<Pair<ExerciseDC, List<Double>>> {
    // Each workout gets its own async task in the caller's scope, so workouts are computed
    // concurrently and awaitAll rethrows the first failure.
    val deferredResults = workoutsWithExercises.map { workoutWithExercises ->
        async { // This will run concurrently with other async blocks
            computeWorkoutDistribution(
                sortedCutoffs, // Pass sorted cutoffs
                includeOlderWorkouts,
                workoutWithExercises,
                helper,
                chart,
                numTimeBuckets
            )
        }
    }

// Wait for all computations and combine the results
    val distributions = deferredResults.awaitAll().flatten()
    // awaitAll keeps input order, so results follow the workout list. flatten does not merge
    // entries, so an exercise done in several workouts appears once per workout, each with its own
    // bucket list.
    return distributions
}

/*
 * Runs computeMuscleDistribution for every workout concurrently and concatenates the resulting
 * muscle/bucket pairs into one list. Pairs are not merged, so the same muscle set can appear many
 * times.
 */
package org.syraro.helpers

import java.time.LocalDateTime
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.enums.chart.StatisticsChart
import org.syraro.enums.exercise.Muscle

suspend fun processMuscleDistributionData(
    workoutsWithExercises: List<WorkoutWithExercisesAndSets>,
    sortedCutoffs: List<LocalDateTime>,
    includeOlderWorkouts: Boolean,
    helper: DataHelper,
    chart: StatisticsChart,
    numTimeBuckets: Int,
): List<Pair<Set<Muscle>, List<Double>>> = coroutineScope {
    // awaitAll keeps results in input workout order; a failure in any child cancels the scope and
    // is rethrown here.
    workoutsWithExercises
        .map { workoutWithExercises ->
            async {
                computeMuscleDistribution(
                    sortedCutoffs,
                    includeOlderWorkouts,
                    workoutWithExercises,
                    helper,
                    chart,
                    numTimeBuckets,
                )
            }
        }.awaitAll()
        .flatten()
}

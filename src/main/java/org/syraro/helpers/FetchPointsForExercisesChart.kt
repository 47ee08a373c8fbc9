/*
 * Returns one point per exercise entry across all workouts, in workout then exercise order, each
 * computed in its own concurrent child coroutine and awaited together.
 */
package org.syraro.helpers

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.enums.chart.ExerciseChart
import org.syraro.ui.components.charts.Point

suspend fun fetchPointsForExercisesChart(
    workoutsWithExercises: List<WorkoutWithExercisesAndSets>,
    helper: DataHelper,
    exerciseChart: ExerciseChart
): List<Point> = coroutineScope {
    val exercisesWithSets = workoutsWithExercises.flatMap { it.exercisesWithSets }

    exercisesWithSets.map { exerciseWithSets ->
        async { fetchPointForExercise(workoutsWithExercises, exerciseWithSets, helper, exerciseChart) }
    }.awaitAll()
}

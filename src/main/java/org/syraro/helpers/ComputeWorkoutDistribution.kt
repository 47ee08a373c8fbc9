package org.syraro.helpers

import java.time.LocalDateTime

import org.syraro.db.entity.ExerciseDC
import org.syraro.db.entity.Set
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.enums.SetMode
import org.syraro.enums.chart.StatisticsChart
import org.syraro.ui.models.doubleValue

internal suspend fun computeWorkoutDistribution(
    // Receives the pre-sorted list of cutoff dates
    sortedCutoffs: List<LocalDateTime>,
    includeOlderWorkouts: Boolean,
    workoutWithExercises: WorkoutWithExercisesAndSets,
    helper: DataHelper,
    chart: StatisticsChart,
    numTimeBuckets: Int
): List<Pair<ExerciseDC, List<Double>>> {

    // Find the correct bucket index for this workout
    val timeBucketIndex: Int = run {
        // Find the index of the first cutoff that the workout is *after*.
        val cutoffIndex = sortedCutoffs.indexOfFirst { workoutWithExercises.workout.completed.isAfter(it) }

        // isAfter is strict, so a workout completed exactly at a cutoff matches the next cutoff in
        // the list. The return below exits the whole function, not just run.
        if (cutoffIndex != -1) {
            // The workout is within a specific bucket.
            cutoffIndex
        } else if (includeOlderWorkouts) {
            // The workout is older than all cutoffs and should be included in the last bucket.
            sortedCutoffs.size
        } else {
            // The workout is older than all cutoffs and should be ignored.
            return emptyList()
        }
    }

    val result = mutableListOf<Pair<ExerciseDC, List<Double>>>()
    for (exerciseAndSets in workoutWithExercises.exercisesWithSets) {
        val setsByExercise = exerciseAndSets.sets.filter { it.completed }
        val exercise = exerciseAndSets.exercise
        val dateOfWorkout = workoutWithExercises.workout.completed
        // With no measurement, body weight is 0.0, so BODYWEIGHT sets add nothing to load or
        // volume.
        val measurement = helper.measurementRepository.getLastMeasurementByCutoff(dateOfWorkout)
        val bodyWeight = measurement?.bodyWeight?.doubleValue(helper.unitSystem.value) ?: 0.0

        fun setValue(set: Set): Double {
            return when (exercise.setMode) {
                SetMode.LOAD -> set.load.doubleValue(helper.unitSystem.value)
                SetMode.BODYWEIGHT -> bodyWeight
                SetMode.BODYWEIGHT_WITH_LOAD -> set.load.doubleValue(helper.unitSystem.value) + bodyWeight
                // Duration-mode sets add nothing to LOAD or VOLUME.
                SetMode.DURATION -> 0.0
            }
        }

        val dataValue = when (chart) {
            StatisticsChart.LOAD -> setsByExercise.sumOf { setValue(it) }
            StatisticsChart.REPS -> setsByExercise.sumOf { it.reps }.toDouble()
            // For example, BODYWEIGHT_WITH_LOAD with load 10, body weight 70 and 5 reps gives (10
            // + 70) * 5 = 400.
            StatisticsChart.VOLUME -> setsByExercise.sumOf { setValue(it) * it.reps }
            StatisticsChart.DURATION -> setsByExercise.sumOf { it.elapsedTime }.toDouble()
        }
        // Exercises with a zero total, such as those with no completed sets, are left out.
        if (dataValue != 0.0) {
            val dataList = MutableList(numTimeBuckets) { 0.0 }
            // Only this workout's bucket is filled, so 4 buckets and index 1 give [0, 400, 0, 0].
            // Older workouts use index sortedCutoffs.size, so numTimeBuckets must be greater than
            // it.
            dataList[timeBucketIndex] = dataValue
            result.add(Pair(exerciseAndSets.exerciseDC, dataList.toList()))
        }
    }
    return result
}

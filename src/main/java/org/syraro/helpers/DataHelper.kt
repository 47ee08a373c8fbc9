package org.syraro.helpers

import android.content.Context
import java.time.LocalDateTime
import kotlinx.coroutines.flow.StateFlow
import org.syraro.db.repository.MeasurementRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.enums.SetMode
import org.syraro.enums.WorkoutState
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.models.Weight
import org.syraro.ui.models.UiWorkout
import org.syraro.ui.models.doubleValue

/**
 * What the chart and statistics helpers need besides the workouts: the body measurements, for the
 * body weight at a workout's time, and the unit system the values are shown in.
 */
class DataHelper(
    val measurementRepository: MeasurementRepository,
    // Gives the statistics the names of the muscles they chart.
    val context: Context,
    userPreferencesRepository: UserPreferencesRepository,
) {
    val unitSystem: StateFlow<UnitSystem> = userPreferencesRepository.unitSystem

    /**
     * The body weight of the latest measurement by [workout]'s completion (by now for a workout not
     * completed yet, or a routine), in the unit system; 0 without one.
     */
    suspend fun bodyWeightOf(workout: UiWorkout): Double {
        val cutoff = if (workout.state == WorkoutState.COMPLETED) workout.completed else LocalDateTime.now()
        return measurementRepository.getLastMeasurementByCutoff(cutoff)?.bodyWeight?.doubleValue(unitSystem.value) ?: 0.0
    }

    /** The weight a set moves, in the unit system: its load, the body weight, both, or none for a timed set. */
    fun weightOf(setMode: SetMode, load: Weight, bodyWeight: Double): Double =
        when (setMode) {
            SetMode.LOAD -> load.doubleValue(unitSystem.value)
            SetMode.BODYWEIGHT -> bodyWeight
            SetMode.BODYWEIGHT_WITH_LOAD -> load.doubleValue(unitSystem.value) + bodyWeight
            SetMode.DURATION -> 0.0
        }
}

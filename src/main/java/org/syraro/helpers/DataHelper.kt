package org.syraro.helpers

import android.content.Context
import kotlinx.coroutines.flow.StateFlow
import org.syraro.db.repository.MeasurementRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.enums.userPreferences.UnitSystem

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
}

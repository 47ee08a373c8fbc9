package org.syraro.ui.screens.measurements

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.syraro.db.entity.Measurement
import org.syraro.db.repository.MeasurementRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.ui.components.charts.Point
import org.syraro.ui.models.doubleValue
import org.syraro.util.Formatter

/** The body measurement charts; one for now. */
enum class MeasurementChart { BODY_WEIGHT }

/**
 * The body measurements, newest first, and the chart of the body weight in the unit system.
 */
class MeasurementScreenViewModel(
    private val measurementRepository: MeasurementRepository,
    private val defaultDispatcher: CoroutineDispatcher,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel() {
    val measurements: StateFlow<List<Measurement>> = measurementRepository.measurements
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    // Oldest first, so the chart reads left to right; built off the main thread.
    val points: StateFlow<List<Point>> = combine(measurements, userPreferencesRepository.unitSystem) { list, unitSystem ->
        list.asReversed().map { Point(listOf(it.bodyWeight.doubleValue(unitSystem)), Formatter.getShortDateFromLocalDate(it.date)) }
    }.flowOn(defaultDispatcher).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Adds a new measurement (id 0) or updates the stored one. */
    fun saveMeasurement(measurement: Measurement) {
        viewModelScope.launch {
            if (measurement.id == 0L) measurementRepository.addMeasurement(measurement)
            else measurementRepository.updateMeasurement(measurement)
        }
    }

    fun deleteMeasurement(measurement: Measurement) {
        viewModelScope.launch { measurementRepository.deleteMeasurement(measurement) }
    }
}

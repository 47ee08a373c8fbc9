package org.syraro.db.repository

import java.time.LocalDateTime
import kotlinx.coroutines.flow.Flow
import org.syraro.db.dao.MeasurementDao
import org.syraro.db.entity.Measurement

/**
 * Body measurements over MeasurementDao.
 */
class MeasurementRepository(
    private val measurementDao: MeasurementDao
) {
    // Newest first.
    val measurements: Flow<List<Measurement>> = measurementDao.getMeasurements()

    /**
     * @return The id of the new measurement.
     */
    suspend fun addMeasurement(measurement: Measurement): Long = measurementDao.addMeasurement(measurement)

    suspend fun updateMeasurement(measurement: Measurement) = measurementDao.updateMeasurement(measurement)

    suspend fun deleteMeasurement(measurement: Measurement) = measurementDao.deleteMeasurement(measurement)

    /**
     * The measurement in force at a moment, such as a workout's completion.
     * @return The latest measurement dated at or before the cutoff, or null when there is none.
     */
    suspend fun getLastMeasurementByCutoff(cutoff: LocalDateTime): Measurement? =
        measurementDao.getLastMeasurementByCutoff(cutoff)
}

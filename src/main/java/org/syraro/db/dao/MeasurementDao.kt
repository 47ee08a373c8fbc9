/*
 * Declares the measurement reads and writes: an insert that returns the new id, an update and a
 * delete matched by id, a flow of all rows newest first, and one lookup by date.
 */
package org.syraro.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import java.time.LocalDateTime
import kotlinx.coroutines.flow.Flow
import org.syraro.db.entity.Measurement

/**
 * Body measurements. MeasurementDao_Impl holds the SQL that runs.
 */
@Dao
interface MeasurementDao {
    @Insert
    suspend fun addMeasurement(measurement: Measurement): Long

    @Update
    suspend fun updateMeasurement(measurement: Measurement)

    @Delete
    suspend fun deleteMeasurement(measurement: Measurement)

    @Query("SELECT * FROM measurements ORDER BY date DESC")
    fun getMeasurements(): Flow<List<Measurement>>

    /**
     * Dates are compared as text, so a cutoff at midnight leaves out measurements taken later that
     * same day.
     */
    @Query("SELECT * FROM measurements WHERE date <= :cutoff ORDER BY date DESC LIMIT 1")
    suspend fun getLastMeasurementByCutoff(cutoff: LocalDateTime): Measurement?
}

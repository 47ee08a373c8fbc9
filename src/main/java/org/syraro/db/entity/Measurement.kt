package org.syraro.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import org.syraro.db.converters.LocalDateTimeSerializer
import org.syraro.models.Weight

/**
 * One body measurement (table `measurements`). The latest one taken before a workout gives that
 * workout's body weight in the statistics.
 */
@Serializable
@Entity(tableName = "measurements")
data class Measurement(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val bodyWeight: Weight = Weight.zero(),
    // Optional; null when not measured.
    val fatMass: Weight? = null,
    val leanMass: Weight? = null,
    @Serializable(with = LocalDateTimeSerializer::class)
    val date: LocalDateTime = LocalDateTime.now(),
)

package org.syraro.db.converters

import androidx.room.TypeConverter
import java.time.LocalDateTime

/**
 * Stores a LocalDateTime as ISO-8601 text ("2024-05-01T18:30:05"). Text of this form sorts in time
 * order, which the ORDER BY and date comparisons of the DAOs rely on.
 */
class LocalDateTimeConverter {
    @TypeConverter
    fun fromLocalDateTime(date: LocalDateTime?): String? = date?.toString()

    @TypeConverter
    fun toLocalDateTime(value: String?): LocalDateTime? = value?.let { LocalDateTime.parse(it) }
}

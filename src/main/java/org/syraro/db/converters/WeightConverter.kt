package org.syraro.db.converters

import androidx.room.TypeConverter
import org.syraro.models.Weight

/**
 * Stores a Weight as its kilograms, whatever unit the user enters it in.
 */
class WeightConverter {
    @TypeConverter
    fun fromWeight(weight: Weight?): Double? = weight?.inKilograms

    /**
     * Weight.kilograms throws for values outside its range; only values written by fromWeight are
     * expected here.
     */
    @TypeConverter
    fun fromDouble(value: Double?): Weight? = value?.let { Weight.kilograms(it) }
}

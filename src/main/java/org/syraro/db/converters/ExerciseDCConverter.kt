/*
 * Turns the enum and list fields of dataset entries into TEXT for Room and back. Each toX/fromX
 * pair is the inverse of the other, so a value that is written reads back equal.
 */
package org.syraro.db.converters

import androidx.room.TypeConverter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.syraro.enums.exercise.Category
import org.syraro.enums.exercise.Equipment
import org.syraro.enums.exercise.Force
import org.syraro.enums.exercise.Level
import org.syraro.enums.exercise.Mechanic
import org.syraro.enums.exercise.Muscle

/**
 * Columns of the dataset table. The naming is inverted: toX turns a value into its column text and
 * fromX reads it back. Single enums are stored by constant name; lists as a JSON array, muscles by
 * their SerialName (["lower back"]).
 */
class ExerciseDCConverter {
    /**
     * Built once for each converter instance and reused by every call.
     */
    private val muscleListSerializer = ListSerializer(Muscle.serializer())
    private val stringListSerializer = ListSerializer(String.serializer())

    @TypeConverter
    fun toForce(force: Force?): String? = force?.name

    /**
     * valueOf throws for a name that no constant has, so renaming an enum constant makes rows that
     * are already stored unreadable. In the nullable pairs, NULL maps to null.
     */
    @TypeConverter
    fun fromForce(value: String?): Force? = value?.let { Force.valueOf(it) }

    @TypeConverter
    fun toLevel(level: Level): String = level.name

    /**
     * A non-null pair, because the level column is NOT NULL.
     */
    @TypeConverter
    fun fromLevel(value: String): Level = Level.valueOf(value)

    @TypeConverter
    fun toMechanic(mechanic: Mechanic?): String? = mechanic?.name

    @TypeConverter
    fun fromMechanic(value: String?): Mechanic? = value?.let { Mechanic.valueOf(it) }

    @TypeConverter
    fun toEquipment(equipment: Equipment?): String? = equipment?.name

    @TypeConverter
    fun fromEquipment(value: String?): Equipment? = value?.let { Equipment.valueOf(it) }

    @TypeConverter
    fun toCategory(category: Category): String = category.name

    @TypeConverter
    fun fromCategory(value: String): Category = Category.valueOf(value)

    @TypeConverter
    fun toMuscleList(muscles: List<Muscle>): String = Json.encodeToString(muscleListSerializer, muscles)

    /**
     * "[]" decodes to an empty list. Text that is not a JSON array, or a muscle name that matches
     * no SerialName, throws a SerializationException.
     */
    @TypeConverter
    fun fromMuscleList(value: String): List<Muscle> = Json.decodeFromString(muscleListSerializer, value)

    @TypeConverter
    fun toStringList(strings: List<String>): String = Json.encodeToString(stringListSerializer, strings)

    @TypeConverter
    fun fromStringList(value: String): List<String> = Json.decodeFromString(stringListSerializer, value)
}

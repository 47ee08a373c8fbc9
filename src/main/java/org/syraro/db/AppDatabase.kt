package org.syraro.db

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import org.syraro.db.converters.ExerciseDCConverter
import org.syraro.db.converters.LocalDateTimeConverter
import org.syraro.db.converters.WeightConverter
import org.syraro.db.dao.DatasetDao
import org.syraro.db.dao.MeasurementDao
import org.syraro.db.dao.WorkoutDao
import org.syraro.db.entity.Exercise
import org.syraro.db.entity.ExerciseDC
import org.syraro.db.entity.Measurement
import org.syraro.db.entity.Set
import org.syraro.db.entity.Workout

/**
 * The app's Room database. AppDatabase_Impl is its implementation; versions 1 to 5 are joined by
 * the AppDatabase_AutoMigration_*_Impl classes and MIGRATION_2_3, which the builder must be given.
 */
@Database(
    entities = [Workout::class, Exercise::class, Set::class, ExerciseDC::class, Measurement::class],
    version = 5,
    autoMigrations = [
        AutoMigration(from = 1, to = 2),
        AutoMigration(from = 3, to = 4),
        AutoMigration(from = 4, to = 5),
    ],
)
@TypeConverters(LocalDateTimeConverter::class, WeightConverter::class, ExerciseDCConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract val workoutDao: WorkoutDao
    abstract val measurementDao: MeasurementDao
    abstract val datasetDao: DatasetDao

    companion object {
        /**
         * Adds the exercise order and the measurements table. The 4 -> 5 migration copies
         * exercises.position, so the column must exist from version 3 on.
         */
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(connection: SQLiteConnection) {
                // DEFAULT 0 lets NOT NULL apply to existing rows; their order then falls back to
                // the id.
                connection.execSQL("ALTER TABLE `exercises` ADD COLUMN `position` INTEGER NOT NULL DEFAULT 0")
                // IF NOT EXISTS keeps a table that an older build already made, with its rows.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `measurements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bodyWeight` REAL NOT NULL, `fatMass` REAL, `leanMass` REAL, `date` TEXT NOT NULL)")
            }
        }
    }
}

/*
 * Registers one Room database and its three DAOs as Koin singletons, and each DAO comes from that
 * one database instance.
 */
package org.syraro.di

import androidx.room.Room
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import org.syraro.db.AppDatabase
import org.syraro.db.dao.DatasetDao
import org.syraro.db.dao.MeasurementDao
import org.syraro.db.dao.WorkoutDao

val databaseModule = module {
    // Koin builds this database on its first request, and the only migration registered for
    // upgrading an existing database file is the 2-to-3 one.
    single {
        Room
            .databaseBuilder(
                androidContext(),
                AppDatabase::class.java,
                "syraro_database",
            ).addMigrations(AppDatabase.MIGRATION_2_3)
            .build()
    }
    single<WorkoutDao> { get<AppDatabase>().workoutDao }
    single<MeasurementDao> { get<AppDatabase>().measurementDao }
    single<DatasetDao> { get<AppDatabase>().datasetDao }
}

/*
 * Moves the schema from version 3 to 4 without running any SQL.
 */
package org.syraro.db

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

public class AppDatabase_AutoMigration_3_4_Impl : Migration(3, 4) {
    public override fun migrate(connection: SQLiteConnection) {
    }
}

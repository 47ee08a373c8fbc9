/*
 * Upgrades the database from version 1 to 2 by rebuilding the exercises table. It creates the new
 * table, copies the rows in, drops the old table and renames the new one into its place. It then
 * restores the index and checks foreign keys.
 */
package org.syraro.db

import androidx.room.migration.Migration
import androidx.room.util.foreignKeyCheck
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

public class AppDatabase_AutoMigration_1_2_Impl : Migration(1, 2) {
    public override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_exercises` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idExerciseDC` TEXT NOT NULL, `notes` TEXT NOT NULL, `setMode` TEXT NOT NULL, `restTime` INTEGER NOT NULL, `workoutId` INTEGER NOT NULL, FOREIGN KEY(`workoutId`) REFERENCES `workouts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`idExerciseDC`) REFERENCES `dataset`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("INSERT INTO `_new_exercises` (`id`,`idExerciseDC`,`notes`,`setMode`,`restTime`,`workoutId`) SELECT `id`,`idExerciseDC`,`notes`,`setMode`,`restTime`,`workoutId` FROM `exercises`")
        connection.execSQL("DROP TABLE `exercises`")
        connection.execSQL("ALTER TABLE `_new_exercises` RENAME TO `exercises`")
        // Dropping the old table also removed its indexes, so the workoutId index is created again
        // on the renamed table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercises_workoutId` ON `exercises` (`workoutId`)")
        // Fails the migration if any copied row points to a missing workout or dataset entry.
        foreignKeyCheck(connection, "exercises")
    }
}

/*
 * Upgrades the database from version 4 to 5. Workouts gains a position column in place. Exercises
 * is rebuilt with a position column, its rows are copied over, and it is swapped in under the old
 * name. It then gets three indexes and a foreign key check.
 */
package org.syraro.db

import androidx.room.migration.Migration
import androidx.room.util.foreignKeyCheck
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

public class AppDatabase_AutoMigration_4_5_Impl : Migration(4, 5) {
    public override fun migrate(connection: SQLiteConnection) {
        // Every existing workout gets position 0, so all rows tie, for example three workouts all
        // at 0, until positions are written.
        connection.execSQL("ALTER TABLE `workouts` ADD COLUMN `position` INTEGER NOT NULL DEFAULT 0")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_exercises` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idExerciseDC` TEXT NOT NULL, `notes` TEXT NOT NULL, `setMode` TEXT NOT NULL, `restTime` INTEGER NOT NULL, `position` INTEGER NOT NULL DEFAULT 0, `workoutId` INTEGER NOT NULL, FOREIGN KEY(`workoutId`) REFERENCES `workouts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`idExerciseDC`) REFERENCES `dataset`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("INSERT INTO `_new_exercises` (`id`,`idExerciseDC`,`notes`,`setMode`,`restTime`,`position`,`workoutId`) SELECT `id`,`idExerciseDC`,`notes`,`setMode`,`restTime`,`position`,`workoutId` FROM `exercises`")
        connection.execSQL("DROP TABLE `exercises`")
        connection.execSQL("ALTER TABLE `_new_exercises` RENAME TO `exercises`")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercises_workoutId` ON `exercises` (`workoutId`)")
        // Serves lookups that filter by workout and sort by position in one index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercises_workoutId_position` ON `exercises` (`workoutId`, `position`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercises_idExerciseDC` ON `exercises` (`idExerciseDC`)")
        // Any exercise left pointing at a missing workout or dataset row makes this check fail.
        foreignKeyCheck(connection, "exercises")
    }
}

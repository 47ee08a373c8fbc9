/*
 * Tests the repositories through the Koin graph that the Application starts. It covers a routine
 * written and read back, a hand-built version-1 database opened by the current code, a bundled
 * dataset that reloads only when the stored version code changes, and fallback for unreadable
 * preferences. Background loading and DataStore writes finish on their own time, so the tests wait
 * on flows or through AppDriver instead of asserting at once. restart() stands for a new app start
 * inside one test, and AppDriver's cleanup after each test keeps data from reaching the next.
 */
package org.syraro.data

import android.database.sqlite.SQLiteDatabase
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.syraro.AppDriver
import org.syraro.BuildConfig
import org.syraro.SyraRoApplication
import org.syraro.db.AppDatabase
import org.syraro.db.entity.Exercise
import org.syraro.db.entity.Set
import org.syraro.db.entity.Workout
import org.syraro.db.relations.ExerciseWithSets
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.ROUTINE_UPDATE_MODE_KEY
import org.syraro.db.repository.UNIT_SYSTEM_KEY
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.SetMode
import org.syraro.enums.userPreferences.RoutineUpdateMode
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.models.Weight
import org.syraro.ui.models.UiExerciseDC

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @get:Rule val app = AppDriver()

    /**
     * Resolves from whichever Koin is current, so after restart() it returns the new instances,
     * not the ones from before.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /**
     * first suspends until the dataset flow emits a non-empty list, so this blocks until the
     * bundled rows are loaded.
     */
    private fun loadedDataset() = runBlocking { get<DatasetRepository>().dataset.first { it.isNotEmpty() } }

    /** The next start of the app: the database closed, Koin started again by the Application. */
    private fun restart() {
        // Closed while Koin still runs, because once stopKoin has run, get() has no global context
        // to resolve the database from.
        get<AppDatabase>().close()
        stopKoin()
        (RuntimeEnvironment.getApplication() as SyraRoApplication).onCreate()
    }

    /**
     * Polls through app.waitUntil, which advances frames between checks and fails with the
     * screen's texts on timeout.
     */
    private fun <T> StateFlow<T>.settlesOn(value: T) = app.waitUntil { this.value == value }

    @Test
    fun routineRoundTripsWithExercisesInPositionOrder() {
        // The read below resolves exerciseDC from the dataset, e.g. the name "Barbell Squat", so
        // the dataset must be loaded first.
        loadedDataset()
        val squat = ExerciseWithSets(
            Exercise(idExerciseDC = "Barbell_Squat", setMode = SetMode.LOAD, restTime = 120, position = 1),
            listOf(Set(load = Weight.kilograms(100.0), reps = 5), Set(load = Weight.kilograms(102.5), reps = 3, completed = true)),
        )
        // Plank is listed second but has position 0, so the read order must follow position, not
        // insertion order.
        val plank = ExerciseWithSets(Exercise(idExerciseDC = "Plank", setMode = SetMode.DURATION, position = 0), listOf(Set(elapsedTime = 60)))
        val repository = get<WorkoutRepository>()
        val routine = runBlocking {
            // The add returns the new workout's id, which is passed straight back to the read.
            repository.getWorkoutWithExercisesAndSets(
                repository.addWorkoutWithExercisesAndSets(WorkoutWithExercisesAndSets(Workout(title = "Legs", notes = "Slow"), listOf(squat, plank))),
            )
        }
        assertEquals("Legs" to "Slow", routine.workout.title to routine.workout.notes)
        assertEquals(listOf("Plank", "Barbell_Squat"), routine.exercisesWithSets.map { it.exercise.idExerciseDC })
        assertEquals("Barbell Squat", routine.exercisesWithSets[1].exerciseDC.name)
        val squatSets = routine.exercisesWithSets[1].sets
        // Loads are compared in kilograms, and 102.5 must come back exactly.
        assertEquals(listOf(100.0 to 5, 102.5 to 3), squatSets.map { it.load.inKilograms to it.reps })
        assertEquals(listOf(false, true), squatSets.map { it.completed })
        assertEquals(120, routine.exercisesWithSets[1].exercise.restTime)
        // After ordering by position, index 0 is the plank.
        assertEquals(60, routine.exercisesWithSets[0].sets.single().elapsedTime)
    }

    @Test
    fun versionOneDatabaseOpensAtVersionFiveWithItsRows() {
        // Uses the app's own database name and path. Creating the parent folders lets
        // openOrCreateDatabase create the file in a fresh test environment.
        val file = RuntimeEnvironment.getApplication().getDatabasePath("syraro_database").apply { parentFile!!.mkdirs() }
        // Writes the version-1 schema by hand with plain SQLite, so nothing but the app's
        // migrations can bring it up to date.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            listOf(
                "CREATE TABLE `workouts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `routineId` INTEGER NOT NULL, `notes` TEXT NOT NULL, `title` TEXT NOT NULL, `state` TEXT NOT NULL, `timeElapsed` INTEGER NOT NULL, `created` TEXT NOT NULL, `completed` TEXT NOT NULL)",
                "CREATE TABLE `exercises` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idExerciseDC` TEXT NOT NULL, `notes` TEXT NOT NULL, `setMode` TEXT NOT NULL, `restTime` INTEGER NOT NULL, `workoutId` INTEGER NOT NULL, FOREIGN KEY(`workoutId`) REFERENCES `workouts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE INDEX `index_exercises_workoutId` ON `exercises` (`workoutId`)",
                "CREATE TABLE `sets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `load` REAL NOT NULL, `reps` INTEGER NOT NULL, `elapsedTime` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `exerciseId` INTEGER NOT NULL, FOREIGN KEY(`exerciseId`) REFERENCES `exercises`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE INDEX `index_sets_exerciseId` ON `sets` (`exerciseId`)",
                "CREATE TABLE `dataset` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `force` TEXT, `level` TEXT NOT NULL, `mechanic` TEXT, `equipment` TEXT, `primaryMuscles` TEXT NOT NULL, `secondaryMuscles` TEXT NOT NULL, `instructions` TEXT NOT NULL, `category` TEXT NOT NULL, `images` TEXT NOT NULL, `isCustomExercise` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            ).forEach(db::execSQL)
            // One row per table, linked together: set 1 belongs to exercise 1, exercise 1 belongs
            // to workout 1, and the exercise's idExerciseDC matches the custom dataset row. The
            // values are bound as ? arguments.
            mapOf(
                "dataset" to arrayOf<Any?>("My_Row", "My row", null, "BEGINNER", null, null, "[\"middle back\"]", "[]", "[]", "STRENGTH", "[]", 1),
                "workouts" to arrayOf<Any?>(1, 0, "Old notes", "Old routine", "ROUTINE", 0, "2023-01-02T10:00", "2023-01-02T10:00"),
                "exercises" to arrayOf<Any?>(1, "My_Row", "", "LOAD", 90, 1),
                "sets" to arrayOf<Any?>(1, 40.5, 12, 0, 0, 1),
            ).forEach { (table, values) -> db.execSQL("INSERT INTO $table VALUES (${values.joinToString { "?" }})", values) }
            // Sets the file's user version to 1, which makes the database layer treat it as schema
            // version 1 when it opens it.
            db.version = 1
        }

        // This first access through the repository opens the database and so runs the migrations.
        val routine = runBlocking { get<WorkoutRepository>().getWorkoutWithExercisesAndSets(1) }
        // Version 5 shows the file was carried all the way to the current schema.
        assertEquals(5, get<AppDatabase>().openHelper.readableDatabase.version)
        assertEquals("Old routine", routine.workout.title)
        val exercise = routine.exercisesWithSets.single()
        // The old custom dataset row still supplies the exercise's name, and its rest time of 90
        // survives.
        assertEquals("My row" to 90, exercise.exerciseDC.name to exercise.exercise.restTime)
        assertEquals(40.5 to 12, exercise.sets.single().let { it.load.inKilograms to it.reps })
    }

    @Test
    fun datasetLoadsOnFirstStartAndAgainOnlyForANewVersion() {
        val bundled = loadedDataset()
        // The version code is stored once the rows are in.
        app.waitUntil { runBlocking { get<UserPreferencesRepository>().getPastVersionCode() } == BuildConfig.VERSION_CODE.toLong() }
        val custom = UiExerciseDC(id = "My_Row", name = "My row", isCustomExercise = true)
        runBlocking {
            // Adds one custom entry and deletes the first bundled one.
            get<DatasetRepository>().apply { upsertExercise(custom); deleteExercise(bundled.first()) }
        }

        // Same version: the deleted entry stays away (a lookup waits for the start's load).
        restart()
        // The stored version code equals the current one, so this start does not reload, and the
        // deleted entry stays absent.
        assertNull(runBlocking { get<DatasetRepository>().getExerciseFromId(bundled.first().id) })

        // A new version loads the bundled entries again and keeps the custom one.
        runBlocking { get<UserPreferencesRepository>().setPastVersionCode(1) }
        restart()
        assertEquals(bundled.first(), runBlocking { get<DatasetRepository>().getExerciseFromId(bundled.first().id) })
        // With n bundled entries, the delete and the add left n; after the reload all n are back
        // plus the custom one, giving n + 1.
        assertEquals(bundled.size + 1, runBlocking { get<DatasetRepository>().dataset.first().size })
        // The custom entry comes through the reload unchanged.
        assertEquals(custom, runBlocking { get<DatasetRepository>().getExerciseFromId("My_Row") })
    }

    @Test
    fun unknownOrUnsetPreferencesFallBackToTheirDefaults() {
        val preferences = get<UserPreferencesRepository>()
        // Unknown names fall back to the defaults, and an unset sticky header counts as sticky.
        runBlocking {
            // clear first, so the sticky-header key is unset and only the two unknown names are
            // present.
            get<DataStore<Preferences>>().edit {
                it.clear()
                it[UNIT_SYSTEM_KEY] = "CUBITS"
                it[ROUTINE_UPDATE_MODE_KEY] = "SOMETIMES"
            }
        }
        // "SOMETIMES" matches no constant, so the mode falls back to NEVER.
        preferences.routineUpdateMode.settlesOn(RoutineUpdateMode.NEVER)
        preferences.isWorkoutHeaderSticky.settlesOn(true)
        // The unit system default is computed rather than fixed, so the test compares against
        // resolveDefaultUnitSystem. The next line then expects that default to be IMPERIAL in this
        // test environment.
        preferences.unitSystem.settlesOn(runBlocking { preferences.resolveDefaultUnitSystem() })
        assertEquals(UnitSystem.IMPERIAL, preferences.unitSystem.value)
    }
}

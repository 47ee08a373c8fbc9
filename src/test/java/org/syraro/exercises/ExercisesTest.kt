/*
 * Drives the exercise list, exercise picker, info pages and custom-exercise editor through the
 * real MainActivity under Robolectric, finding nodes by their visible text through AppDriver. Each
 * test first calls start, which fixes the preferences, waits for the exercise dataset, optionally
 * stores workouts and only then launches the activity, so the screens read the stored data on
 * their first load. Helpers walk from the profile page to the list and type into its search field.
 * Assertions check the screen text and, where storage matters, the repositories read straight from
 * the Koin container.
 */
package org.syraro.exercises

import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.syraro.AppDriver
import org.syraro.activities.MainActivity
import org.syraro.db.entity.Exercise
import org.syraro.db.entity.Set
import org.syraro.db.entity.Workout
import org.syraro.db.relations.ExerciseWithSets
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.SetMode
import org.syraro.enums.WorkoutState
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.models.Weight
import org.syraro.util.Formatter

/**
 * Fixed width and height in dp, so every test runs on the same screen size.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ExercisesTest {
    /**
     * Placed on the getter so JUnit finds the rule on the Kotlin property.
     */
    @get:Rule val app = AppDriver()

    /**
     * Resolves a binding from the global Koin container the app started; the reified type argument
     * picks which one.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** Main with metric units and the dataset loaded; [before] runs ahead of the launch. */
    private fun start(before: () -> Unit = {}) {
        runBlocking {
            // With the welcome screen off the launch lands on Main, and metric units make the
            // expected values read in kg.
            get<UserPreferencesRepository>().apply { setShowWelcomeScreen(false); setUnitSystem(UnitSystem.METRIC) }
            // Suspends until the dataset flow emits a non-empty list, so lists and info pages
            // never render before any exercise exists.
            get<DatasetRepository>().dataset.first { it.isNotEmpty() }
        }
        // Runs once preferences and dataset are ready but before the activity exists, so stored
        // workouts are there when screens first query them.
        before()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // "Library" is a navigation-bar label, taken as the sign that Main has drawn.
        show { app.has("Library") }
    }

    /** The exercise list, from the profile page. */
    private fun openExercises() {
        app.click("Profile")
        show { app.has("Exercises") }
        app.click("Exercises")
        // Both the search field and a known row must show, so the list has loaded before the
        // caller types.
        show { app.has("Search exercise") && app.has("Barbell Curl") }
    }

    /**
     * An empty string clears the search, as the searchAndMuscleFilter test relies on.
     */
    private fun search(text: String) = app.type("Search exercise", text)

    // Waits for [condition], then lets the screen settle: its entry is resumed only after its
    // first frames, and navigation callbacks drop clicks until then.
    private fun show(condition: () -> Boolean) {
        app.waitUntil(condition = condition)
        app.idle(500)
    }

    @Test
    fun searchAndMuscleFilterNarrowTheList() {
        start()
        openExercises()
        search("curl")
        // Filtering is not instant, so the test waits for a non-matching row to vanish before
        // asserting on the matching ones.
        app.waitUntil { !app.has("Barbell Bench Press") }
        assertTrue(app.has("Barbell Curl") && app.has("Dumbbell Curl"))

        search("zzz")
        // A query matching nothing shows the empty-state text instead of rows.
        app.waitUntil { app.has("No exercise found") }

        search("")
        // Filters is clicked before and after choosing a muscle, and the list is checked only
        // after the second click.
        app.click("Filters")
        app.click("Chest")
        app.click("Filters")
        app.waitUntil { !app.has("Barbell Curl") }
        assertTrue(app.has("Barbell Bench Press") && app.has("Push-Ups"))
        assertFalse(app.has("Plank"))

        // Kinds add up: chest exercises done with the body only.
        app.click("Filters")
        app.click("Body only")
        app.click("Filters")
        // With both Chest and Body only chosen, Barbell Bench Press drops out while Push-Ups
        // stays.
        app.waitUntil { !app.has("Barbell Bench Press") }
        assertTrue(app.has("Push-Ups"))
    }

    @Test
    fun pickedExercisesGoToTheRoutineBeingEdited() {
        start()
        app.click("Create routine")
        show { app.has("Add exercise") }

        // Leaving with a pick asks first, and quitting adds nothing.
        app.click("Add exercise")
        show { app.has("Search exercise") }
        app.click("Box Jump")
        app.click("Navigate back")
        app.click("Quit")
        show { !app.has("Search exercise") }
        // "Start adding exercises" is the editor's empty state, so quitting the picker added
        // neither Box Jump nor anything else.
        assertTrue(app.has("Start adding exercises") && !app.has("Box Jump"))

        app.click("Add exercise")
        show { app.has("Search exercise") }
        search("curl")
        app.waitUntil { !app.has("Barbell Bench Press") }
        app.click("Barbell Curl")
        app.click("Dumbbell Curl")
        // The button's label carries the number of picks, so "Add (2)" is found only once both
        // curls are selected.
        app.click("Add (2)")
        // The picker closing and a picked name appearing show the editor received the picks.
        app.waitUntil { !app.has("Search exercise") && app.has("Dumbbell Curl") }
        assertTrue(app.has("Barbell Curl"))
    }

    /**
     * Stores a completed workout of one exercise in the given set mode; each set is passed as
     * given, so each decides on its own whether it counts as completed.
     */
    private fun workout(title: String, completed: LocalDateTime, exercise: String, mode: SetMode, sets: List<Set>) = runBlocking {
        get<WorkoutRepository>().saveWorkoutWithExercisesAndSets(
            WorkoutWithExercisesAndSets(
                Workout(title = title, state = WorkoutState.COMPLETED, completed = completed),
                listOf(ExerciseWithSets(Exercise(idExerciseDC = exercise, setMode = mode), sets)),
            ),
        )
    }

    private fun openInfo(name: String) {
        openExercises()
        // Typed in lower case, so the field's text is not taken for the item.
        search(name.lowercase())
        app.click(name)
    }

    @Test
    fun historyShowsTheWorkoutAndTheChartValue() {
        val completed = LocalDateTime.of(2024, 3, 5, 10, 0)
        start {
            workout("Arm day", completed, "Barbell_Curl", SetMode.LOAD, listOf(
                Set(load = Weight.kilograms(20.0), reps = 10, completed = true),
                Set(load = Weight.kilograms(30.0), reps = 5, completed = true),
                // Past 36 reps the one-rep max is Epley's alone: 25 x (1 + 37 / 30).
                Set(load = Weight.kilograms(25.0), reps = 37, completed = true),
                // An unfinished set does not count.
                Set(load = Weight.kilograms(50.0), reps = 5),
            ))
        }
        openInfo("Barbell Curl")
        show { app.has("Primary muscles") }
        // The info tab shows the dataset entry's category and muscles.
        assertTrue(app.has("Category: Strength") && app.has("Biceps"))

        app.click("History")
        app.waitUntil { app.has("Arm day") }
        // Heaviest weight is the first chart of a LOAD exercise.
        assertTrue(app.has("${Formatter.getShortDateFromLocalDate(completed)}: 30.00 kg"))
        app.click("One-rep max")
        // 55.83 is 25 × 67 / 30 ≈ 55.833 rounded to two decimals, the session's value coming from
        // the 37-rep set.
        app.waitUntil { app.has("${Formatter.getShortDateFromLocalDate(completed)}: 55.83 kg") }
    }

    @Test
    fun chartFollowsTheSetModeTheExerciseWasLastDoneIn() {
        val older = LocalDateTime.of(2024, 3, 5, 10, 0)
        val newer = LocalDateTime.of(2024, 3, 12, 10, 0)
        start {
            workout("Core A", older, "Plank", SetMode.BODYWEIGHT, listOf(Set(reps = 12, completed = true)))
            // The same exercise is done bodyweight in the older session and by duration in the
            // newer one, and only the newer mode decides which charts show.
            workout("Core B", newer, "Plank", SetMode.DURATION, listOf(Set(elapsedTime = 45, completed = true), Set(elapsedTime = 60, completed = true)))
        }
        openInfo("Plank")
        show { app.has("Primary muscles") }
        app.click("History")
        app.waitUntil { app.has("Core A") && app.has("Core B") }
        // Time charts, in seconds, oldest session first.
        assertTrue(app.has("Best time") && app.has("Total time") && !app.has("Most reps"))
        // The bodyweight session stored no elapsed time, so it plots as 0 s; the duration session
        // plots its best set, 60 s rather than 45.
        assertTrue(app.has("${Formatter.getShortDateFromLocalDate(older)}: 0 s; ${Formatter.getShortDateFromLocalDate(newer)}: 60 s"))
    }

    @Test
    fun customExerciseIsCreatedFoundEditedAndDeleted() {
        start()
        openExercises()
        app.click("Create exercise")
        show { app.has("Name") }
        // Only a name is typed; the editor saves with every other field left as it was.
        app.type("Name", "Zercher Curl")
        app.click("Save")
        show { app.has("Exercise saved") }
        // Reads the stored custom exercises from the repository, proving the save reached storage
        // and not just the screen.
        val saved = runBlocking { get<DatasetRepository>().customExercises.first() }
        assertEquals(listOf("Zercher Curl"), saved.map { it.name })

        app.click("Navigate back")
        show { app.has("Search exercise") }
        app.click("More options")
        // With only custom exercises shown, built-in rows such as Barbell Curl drop out.
        app.click("Show only custom exercises")
        app.waitUntil { !app.has("Barbell Curl") }
        search("zercher")
        app.click("Zercher Curl")
        show { app.has("Edit exercise") }
        app.click("Edit exercise")
        show { app.has("Delete exercise") }
        // Renames the same exercise; the info page reached by going back shows the new name.
        app.type("Name", "Zercher Squat")
        app.click("Save")
        show { app.has("Exercise saved") }

        // The success screen replaced the editor: back is the exercise's info.
        app.click("Navigate back")
        show { app.has("Zercher Squat") && app.has("Edit exercise") }
        app.click("Edit exercise")
        show { app.has("Delete exercise") }
        app.click("Delete exercise")
        app.click("Delete")
        // The custom-only filter stays on, so with its single exercise deleted the list shows the
        // empty state.
        app.waitUntil { app.has("No exercise found") }
        assertTrue(runBlocking { get<DatasetRepository>().customExercises.first() }.isEmpty())
    }
}

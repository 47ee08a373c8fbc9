/*
 * Checks the profile page's calendar, charts and statistics, body-weight measurements and the
 * editing of a past workout, all through the launched MainActivity. openProfile sets preferences,
 * waits for the exercise dataset, runs the given workout-storing lambdas and only then launches
 * Main and opens the profile page, so each screen reads the stored data on first load. Workouts
 * are stored as completed with every set done, so their numbers feed the charts directly. Where
 * body weight matters, measurements are added before openProfile, and expected labels are built
 * with the app's own date formatter.
 */
package org.syraro.history

import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.syraro.AppDriver
import org.syraro.activities.MainActivity
import org.syraro.db.entity.Exercise
import org.syraro.db.entity.Measurement
import org.syraro.db.entity.Set
import org.syraro.db.entity.Workout
import org.syraro.db.relations.ExerciseWithSets
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.MeasurementRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.SetMode
import org.syraro.enums.WorkoutState
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.models.Weight
import org.syraro.util.Formatter

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HistoryTest {
    @get:Rule val app = AppDriver()

    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** A completed workout of one exercise whose sets are all done: (kg, reps) each. */
    private fun workout(title: String, completed: LocalDateTime, exercise: String = "Barbell_Curl", mode: SetMode = SetMode.LOAD, minutes: Int = 30, sets: List<Pair<Double, Int>> = listOf(20.0 to 10)) =
        runBlocking {
            get<WorkoutRepository>().addWorkoutWithExercisesAndSets(
                WorkoutWithExercisesAndSets(
                    Workout(title = title, state = WorkoutState.COMPLETED, timeElapsed = minutes * 60, completed = completed),
                    listOf(ExerciseWithSets(Exercise(idExerciseDC = exercise, setMode = mode), sets.map { Set(load = Weight.kilograms(it.first), reps = it.second, completed = true) })),
                ),
            )
        }

    /** Main with metric units and the dataset loaded, on the profile page. */
    private fun openProfile(vararg workouts: () -> Unit) {
        runBlocking {
            get<UserPreferencesRepository>().apply { setShowWelcomeScreen(false); setUnitSystem(UnitSystem.METRIC) }
            get<DatasetRepository>().dataset.first { it.isNotEmpty() }
        }
        workouts.forEach { it() }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        app.waitUntil { app.has("Profile") }
        app.click("Profile")
        // "Calendar" is an entry of the profile page, awaited before any test clicks it.
        app.waitUntil { app.has("Calendar") }
    }

    /**
     * Uses the app's formatter, so expected chart labels match the screen's date text.
     */
    private fun date(day: LocalDateTime) = Formatter.getShortDateFromLocalDate(day)

    @Test
    fun calendarListsTheWorkoutsOfTheChosenDay() {
        openProfile({ workout("Leg day", LocalDateTime.of(2024, 3, 5, 10, 0)) }, { workout("Arm day", LocalDateTime.of(2024, 3, 12, 18, 0)) })
        app.click("Calendar")
        // It opens on the day of the newest workout.
        app.waitUntil { app.has("Arm day") }
        assertFalse(app.has("Leg day"))

        app.click("Select date")
        // Matched as a substring rather than against the whole label.
        app.click("March 5, 2024", substring = true)
        app.click("OK")
        app.waitUntil { app.has("Leg day") }
        assertFalse(app.has("Arm day"))
    }

    @Test
    fun profileShowsWeekStreakAndOnePointPerWorkoutWithBodyWeightAtItsTime() {
        val now = LocalDateTime.now()
        val lastWeek = now.minusWeeks(1)
        runBlocking {
            // The body weight of a workout is the latest measured before it: 70 kg here.
            get<MeasurementRepository>().apply {
                // A daysBefore of -1 puts the 90 kg reading a day after the workout, so only the
                // 60 kg and 70 kg readings precede it.
                listOf(60.0 to 3L, 70.0 to 1L, 90.0 to -1L).forEach { (kg, daysBefore) ->
                    addMeasurement(Measurement(bodyWeight = Weight.kilograms(kg), date = lastWeek.minusDays(daysBefore)))
                }
            }
        }
        openProfile(
            { workout("Pull day", lastWeek, "Pullups", SetMode.BODYWEIGHT, 45, listOf(0.0 to 10)) },
            { workout("Arm day", now) },
        )
        // One workout this week and one a week earlier give a streak of 2.
        app.waitUntil { app.has("Week streak 2") }
        // The duration chart plots each workout's elapsed time in minutes, older first: 45 then
        // 30.
        app.waitUntil { app.has("${date(lastWeek)}: 45 min; ${date(now)}: 30 min") }

        app.click("Volume")
        // The bodyweight workout's volume uses body weight: 70 kg × 10 reps = 700; the load
        // workout gives 20 kg × 10 = 200.
        app.waitUntil { app.has("${date(lastWeek)}: 700.00 kg; ${date(now)}: 200.00 kg") }
    }

    @Test
    fun editedWorkoutKeepsTheBodyWeightOfItsCompletionAndLeavesTheServiceAlone() {
        val completed = LocalDateTime.now().minusDays(1)
        runBlocking {
            // Measured before and after the workout's completion (it was created now): 70 kg counts.
            get<MeasurementRepository>().apply {
                addMeasurement(Measurement(bodyWeight = Weight.kilograms(70.0), date = completed.minusHours(1)))
                addMeasurement(Measurement(bodyWeight = Weight.kilograms(90.0), date = completed.plusHours(1)))
            }
        }
        openProfile({ workout("Pull day", completed, "Pullups", SetMode.BODYWEIGHT, sets = listOf(0.0 to 10)) })
        app.click("Pull day")
        // 70 kg × 10 reps; taking the 90 kg reading after completion would show 900.
        app.waitUntil { app.has("700 kg") }
        // Lets the screen settle so the Edit click is not dropped.
        app.idle(600)
        app.click("Edit")
        app.waitUntil { app.has("Edit workout") }
        app.idle(600)
        app.click("Save")
        // Still 700 after the edit, so the body weight stays the one at completion.
        app.waitUntil { app.has("Total volume: 700 kg") }
        app.idle(600)
        app.click("Save")
        app.waitUntil { app.has("Workout saved") }
        // Saving a past workout stops no running workout's service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService)
    }

    @Test
    fun statisticsListBicepsWithTheirLoadInThePastWeek() {
        openProfile({ workout("Arm day", LocalDateTime.now().minusDays(1), sets = listOf(20.0 to 10, 25.0 to 8)) })
        app.click("Statistics")
        // The expected 45.00 equals 20 + 25, the two sets' loads added without reps, matched as
        // part of a longer label.
        app.waitUntil { app.has("Biceps: 45.00 kg", substring = true) }
        // The one stored workout falls inside the past week.
        assertTrue(app.has("Past week: 1"))
    }

    @Test
    fun measurementIsAddedEditedAndDeleted() {
        openProfile()
        app.click("Measurements")
        app.click("New measurement")
        // last = true types into the last node labelled "Body weight".
        app.type("Body weight", "80", last = true)
        app.click("Save")
        app.waitUntil { app.has("Body weight: 80 kg") }

        app.click("Edit")
        app.type("Body weight", "82.5", last = true)
        app.click("Save")
        app.waitUntil { app.has("Body weight: 82.5 kg") }
        // Reads back the single stored measurement with zero tolerance, so 82.5 must round-trip
        // exactly in kilograms.
        assertEquals(82.5, runBlocking { get<MeasurementRepository>().measurements.first().single().bodyWeight.inKilograms }, 0.0)

        app.click("Delete")
        // The last "Delete" node confirms the deletion the first click asked for.
        app.click("Delete", last = true)
        app.waitUntil { !app.has("Body weight: 82.5 kg") }
        assertEquals(0, runBlocking { get<MeasurementRepository>().measurements.first().size })
    }
}

package org.syraro.workout

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import java.time.LocalDateTime
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import org.syraro.db.entity.Set
import org.syraro.db.entity.Workout
import org.syraro.db.relations.ExerciseWithSets
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.SetMode
import org.syraro.enums.WorkoutState
import org.syraro.enums.userPreferences.RoutineUpdateMode
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.models.Weight
import org.syraro.services.WorkoutService

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WorkoutTest {
    @get:Rule val app = AppDriver()

    private val application get() = RuntimeEnvironment.getApplication()
    private val workouts get() = GlobalContext.get().get<WorkoutRepository>()
    private val notifications get() = shadowOf(application.getSystemService(NotificationManager::class.java)).allNotifications
    private val alertRequested get() = shadowOf(application.getSystemService(AudioManager::class.java)).lastAudioFocusRequest != null

    /** Invokes the click of the nearest clickable node at or above [node], without waiting. */
    private fun clickNow(node: SemanticsNode) = generateSequence(node) { it.parent }
        .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()

    private fun running() = runBlocking { workouts.runningWorkoutsWithExercisesAndSets.first() }

    /**
     * Stores a routine of two bench-press sets of 100 kg x 10 with a 2 s rest, then starts it from
     * Home; with notifications allowed there is no permission screen. Returns the routine id.
     */
    private fun startRoutine(granted: Boolean = true, preferences: suspend UserPreferencesRepository.() -> Unit = {}): Long {
        val routineId = runBlocking {
            GlobalContext.get().get<UserPreferencesRepository>().apply {
                setShowWelcomeScreen(false)
                setUnitSystem(UnitSystem.METRIC)
                preferences()
            }
            GlobalContext.get().get<DatasetRepository>().dataset.first { it.isNotEmpty() }
            workouts.saveWorkoutWithExercisesAndSets(
                WorkoutWithExercisesAndSets(
                    Workout(title = "Push"),
                    listOf(ExerciseWithSets(Exercise(idExerciseDC = "Barbell_Bench_Press", restTime = 2), List(2) { Set(load = Weight.kilograms(100.0), reps = 10) })),
                )
            )
        }
        if (granted) shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        app.waitUntil { app.has("Push") && app.has("Start") }
        app.click("Start")
        if (granted) app.waitUntil { app.has("Barbell Bench Press") && running().isNotEmpty() }
        return routineId
    }

    @Test
    fun runWorkoutThenSaveItUpdatingTheRoutine() {
        val routineId = startRoutine { setRoutineUpdateMode(RoutineUpdateMode.ALWAYS); setDismissScrollWheelInputAutomatically(true) }
        // A new running workout copied from the routine, shown with its sets.
        val started = running().single()
        assertEquals(routineId, started.workout.routineId)
        assertEquals(listOf(10, 10), started.exercisesWithSets.single().sets.map { it.reps })
        assertEquals(2, app.texts().count { it == "10" })

        // The service it started posts the ongoing notification.
        val intent = shadowOf(application).nextStartedService
        assertEquals(WorkoutService::class.java.name, intent.component?.className)
        Robolectric.buildService(WorkoutService::class.java, intent).create().startCommand(0, 1)
        assertEquals(1, notifications.size)

        // A completed set counts in the progress and starts the rest, whose end sounds.
        assertTrue(app.has("Completed sets: 0 / 2"))
        app.click("Checkbox")
        app.waitUntil { app.has("Completed sets: 1 / 2") }
        assertTrue(app.has("Rest: 0:02") || app.has("Rest: 0:01"))
        app.waitUntil { alertRequested }
        assertTrue(app.has("Rest:", substring = true).not())
        app.waitUntil { app.has("Rest time is over") }

        // Reps changed through the input sheet are stored.
        app.click("10")
        app.waitUntil { app.has("Increase reps by 5") }
        app.click("Increase reps by 5")
        app.waitUntil { running().single().exercisesWithSets.single().sets.map { it.reps } == listOf(15, 10) }
        // The automatic close takes the sheet away, and the next tap opens it again.
        app.waitUntil { !app.has("Increase reps by 5") }
        app.click("15")
        app.waitUntil { app.has("Increase reps by 5") }

        app.click("Complete workout")
        app.waitUntil { app.has("Save") }
        app.idle(1000)
        app.click("Save")
        app.waitUntil { app.has("Workout saved") }

        val saved = runBlocking { workouts.getWorkoutWithExercisesAndSets(started.workout.id) }
        assertEquals(WorkoutState.COMPLETED, saved.workout.state)
        assertTrue(saved.workout.timeElapsed >= 2)
        assertTrue(running().isEmpty())
        // ALWAYS: the routine holds the performed sets, none ticked.
        val routineSets = runBlocking { workouts.getWorkoutWithExercisesAndSets(routineId) }.exercisesWithSets.single().sets
        assertEquals(listOf(15, 10), routineSets.map { it.reps })
        assertTrue(routineSets.none { it.completed })
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun restEndWithoutFocusGivesUpItsDelayedRequest() {
        startRoutine()
        // Focus is taken, e.g. by a call: it would be granted only later, with nothing to play.
        val audio = shadowOf(application.getSystemService(AudioManager::class.java))
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_DELAYED)
        app.click("Checkbox")
        app.waitUntil { alertRequested }
        app.waitUntil { audio.lastAbandonedAudioFocusRequest != null }
    }

    @Test
    fun silentRestBarbellPlatesAddingExercisesAndQuitting() {
        startRoutine { setRestTimerSoundOn(false); setDefaultBarWeight(20.0) }
        app.click("Checkbox")
        app.waitUntil { app.has("Completed sets: 1 / 2") && !app.has("Rest:", substring = true) }
        app.idle(1000)
        assertNull(shadowOf(application.getSystemService(AudioManager::class.java)).lastAudioFocusRequest)

        // 100 kg on the default 20 kg bar: 40 kg a side, one 25 and one 15.
        app.click("Barbell calculator")
        app.waitUntil { app.has("1 × 25 kg") }
        assertTrue(app.has("1 × 15 kg"))
        assertEquals(2, app.texts().count { it.matches(Regex("\\d+ × .*")) })

        // Exercises picked on the Exercises screen join the workout with a set each.
        app.click("Add exercise")
        app.waitUntil { app.has("Barbell Curl") }
        app.click("Barbell Curl")
        app.click("Add (1)")
        app.waitUntil { running().single().exercisesWithSets.map { it.sets.size } == listOf(2, 1) && app.has("Barbell Curl") }

        // A tick given at once after Add set, while the new set is stored, is kept with it (once
        // the screen's enter transition is over, when changes are stored again).
        app.idle(600)
        val checkboxes = app.nodes().filter { "Checkbox" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        clickNow(app.node("Add set"))
        clickNow(checkboxes[1])
        app.waitUntil { app.has("Completed sets: 2 / 4") }
        app.idle(1000)
        assertEquals(listOf(listOf(true, true, false), listOf(false)), running().single().exercisesWithSets.map { e -> e.sets.map { it.completed } })

        // Quitting deletes the running workout and stops its service.
        app.click("Quit")
        // The dialog's button, after the top bar's icon of the same name.
        clickNow(app.nodes().last { "Quit" in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } })
        app.waitUntil { shadowOf(application).nextStoppedService != null }
        assertTrue(running().isEmpty())
    }

    @Test
    fun withoutPermissionTheRequestComesFirstUntilDeclinedForNextTime() {
        startRoutine(granted = false)
        app.waitUntil { app.has("Before starting the workout") }
        app.click("Don't ask again")
        app.click("Continue")
        app.waitUntil { app.has("Barbell Bench Press") && running().isNotEmpty() }
        app.waitUntil { !GlobalContext.get().get<UserPreferencesRepository>().requestPermissionNextTime.value }
    }

    @Test
    fun resumedWorkoutTimesADurationSetAndAsksBeforeUpdatingItsRoutine() {
        val (routineId, workoutId) = runBlocking {
            GlobalContext.get().get<UserPreferencesRepository>().apply {
                setShowWelcomeScreen(false)
                setRoutineUpdateMode(RoutineUpdateMode.ASK)
            }
            GlobalContext.get().get<DatasetRepository>().dataset.first { it.isNotEmpty() }
            val plank = listOf(ExerciseWithSets(Exercise(idExerciseDC = "Plank", setMode = SetMode.DURATION), listOf(Set(elapsedTime = 30))))
            val routine = workouts.saveWorkoutWithExercisesAndSets(WorkoutWithExercisesAndSets(Workout(title = "Core"), plank))
            // Started 100 s ago.
            routine to workouts.saveWorkoutWithExercisesAndSets(
                WorkoutWithExercisesAndSets(Workout(title = "Core", state = WorkoutState.RUNNING, routineId = routine, created = LocalDateTime.now().minusSeconds(100)), plank)
            )
        }
        // The running workout's notification opens it again.
        Robolectric.buildActivity(MainActivity::class.java, Intent(application, MainActivity::class.java).putExtra(MainActivity.EXTRA_WORKOUT_ID, workoutId)).setup()
        app.waitUntil { app.has("Plank") }
        assertTrue(app.has("Elapsed time: 1:4", substring = true))

        // The stopwatch counts the set's time from zero.
        app.click("Resume")
        app.idle(2500)
        app.click("Pause")
        app.waitUntil { running().single().exercisesWithSets.single().sets.single().elapsedTime == 2 }

        app.click("Complete workout")
        app.waitUntil { app.has("Save") }
        app.idle(1000)
        app.click("Save")
        app.click("Don't update")
        app.waitUntil { app.has("Workout saved") }
        assertEquals(30, runBlocking { workouts.getWorkoutWithExercisesAndSets(routineId) }.exercisesWithSets.single().sets.single().elapsedTime)
        assertEquals(WorkoutState.COMPLETED, runBlocking { workouts.getWorkoutWithExercisesAndSets(workoutId) }.workout.state)
    }
}

/*
 * Tests the home page's routines: creating one and checking its title, reordering by dragging, the
 * info page with its linked workouts and deletion, and starting one while a workout runs. start
 * fixes preferences, waits for the dataset, runs the given storing lambda and launches
 * MainActivity, keeping it so drag can send touch events to its window. routine stores rows
 * through WorkoutRepository and returns the save result, which the tests use as a routine id to
 * link workouts. matches and clickNth pick one node among several sharing a label, such as a
 * card's menu or a dialog's button.
 */
package org.syraro.routines

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.syraro.AppDriver
import org.syraro.activities.MainActivity
import org.syraro.db.dao.WorkoutDao
import org.syraro.db.entity.Exercise
import org.syraro.db.entity.Set
import org.syraro.db.entity.Workout
import org.syraro.db.relations.ExerciseWithSets
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.WorkoutState
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.models.Weight

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RoutinesTest {
    @get:Rule val app = AppDriver()

    /**
     * Looked up from Koin on every access.
     */
    private val workouts get() = GlobalContext.get().get<WorkoutRepository>()
    /**
     * Set by start; drag sends its touch events to this activity's window.
     */
    private lateinit var activity: MainActivity

    /** Stores a routine (or, with [state], a workout) of Barbell Squat sets: (kg, reps) each. */
    private fun routine(title: String, position: Int = 0, state: WorkoutState = WorkoutState.ROUTINE, routineId: Long = 0, sets: List<Pair<Double, Int>> = listOf(20.0 to 10)) =
        runBlocking {
            workouts.saveWorkoutWithExercisesAndSets(
                WorkoutWithExercisesAndSets(
                    Workout(title = title, position = position, state = state, routineId = routineId),
                    listOf(ExerciseWithSets(Exercise(idExerciseDC = "Barbell_Squat"), sets.map { Set(load = Weight.kilograms(it.first), reps = it.second) })),
                ),
            )
        }

    /** Main in metric units with the dataset loaded, after [data] is stored. */
    private fun start(data: () -> Unit = {}) {
        runBlocking {
            GlobalContext.get().get<UserPreferencesRepository>().apply { setShowWelcomeScreen(false); setUnitSystem(UnitSystem.METRIC) }
            GlobalContext.get().get<DatasetRepository>().dataset.first { it.isNotEmpty() }
        }
        data()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        app.waitUntil { app.has("Home") }
    }

    /**
     * Exact matches only: the content-description list must hold text as a whole entry, or a text
     * node must equal it.
     */
    private fun matches(text: String) = app.nodes().filter { node ->
        text in node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() ||
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    }

    /** Clicks the [n]th node (0-based; -1 the last, e.g. a dialog's button) showing [text]. */
    private fun clickNth(text: String, n: Int) {
        val all = matches(text)
        // Any negative n takes the last match; a non-negative n past the end throws.
        var node: SemanticsNode? = if (n < 0) all.last() else all[n]
        // Climbs to the nearest ancestor with a click action, as the matched text node itself may
        // not be clickable.
        while (node!!.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node.config[SemanticsActions.OnClick].action!!.invoke()
        app.idle()
    }

    /** Drags with real touch events from ([x], [fromY]) to [toY], as a finger would. */
    private fun drag(x: Float, fromY: Float, toY: Float) {
        val root = activity.window.decorView
        // Every event shares this down time, which ties them into one gesture.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
            // 48 ms between events gives the drag time to register each move.
            app.idle(48)
        }
        send(MotionEvent.ACTION_DOWN, fromY)
        (1..20).forEach { send(MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * it / 20) }
        // Up at the target ends the drag.
        send(MotionEvent.ACTION_UP, toY)
    }

    @Test
    fun createdRoutineIsSavedWithItsSetsAndShownOnHome() {
        start()
        app.click("Create routine")
        app.waitUntil { app.has("Title") }
        app.type("Title", "Push")
        app.click("Add exercise")
        app.waitUntil { app.has("Barbell Bench Press") }
        app.click("Barbell Bench Press")
        app.click("Dips")
        app.click("Add (2)")
        // Waits until both picks are in the editor.
        app.waitUntil { app.has("Dips") && app.has("Add set") }
        // The first exercise gets a second set.
        app.click("Add set")
        app.click("Save")
        app.waitUntil { app.has("Routine saved") }
        // Clicks count once the screen's enter transition is over.
        app.idle(600)
        app.click("Done")
        app.waitUntil { app.has("Push") }

        val saved = runBlocking { workouts.routines.first() }.single()
        val exercises = runBlocking { workouts.getWorkoutWithExercisesAndSets(saved.id) }.exercisesWithSets
        assertEquals("Push", saved.title)
        // Bench press has its starting set plus the added one; Dips keeps its one.
        assertEquals(listOf("Barbell_Bench_Press" to 2, "Dips" to 1), exercises.map { it.exerciseDC.id to it.sets.size })
    }

    @Test
    fun titleMustBeGivenAndShort() {
        start()
        app.click("Create routine")
        app.waitUntil { app.has("Title") }
        app.click("Save")
        app.waitUntil { app.has("Title cannot be empty") }
        // 31 characters, one past the 30 allowed.
        app.type("Title", "x".repeat(31))
        app.click("Save")
        assertTrue(app.has("Title can have at most 30 characters"))
        // Leaves time for any save to land before checking that nothing was stored.
        app.idle(1000)
        assertTrue(runBlocking { workouts.routines.first() }.isEmpty())
    }

    @Test
    fun draggingTheSecondRoutineAboveTheFirstStoresTheOrder() {
        start { routine("Arms", position = 0); routine("Legs", position = 1) }
        app.waitUntil { app.has("Legs") }
        // The second card's menu, that of Legs.
        clickNth("More options", 1)
        app.click("Reorder")
        // Reorder mode shows one handle per card.
        app.waitUntil { matches("Reorder").size == 2 }
        // The second handle goes above the first card's middle.
        val handle = matches("Reorder")[1].boundsInWindow
        val first = matches("Reorder")[0].boundsInWindow
        drag(handle.center.x, handle.center.y, first.center.y - 40f)
        // Polls storage until the positions sort Legs first.
        app.waitUntil { runBlocking { workouts.routines.first() }.sortedBy { it.position }.map { it.title } == listOf("Legs", "Arms") }
    }

    @Test
    fun routineInfoListsItsSetsAndDeleteRemovesIt() {
        // The inner call stores Legs and returns its id, which links the completed Leg day to it.
        start { routine("Leg day", state = WorkoutState.COMPLETED, routineId = routine("Legs", sets = listOf(100.0 to 5, 80.0 to 8))) }
        app.waitUntil { app.has("Legs") }
        app.click("Legs")
        app.waitUntil { app.has("Barbell Squat") && app.has("Leg day") }
        // 1140 kg is 100 × 5 + 80 × 8; 2 is the number of sets.
        assertTrue(listOf("100", "5", "80", "8", "1140 kg", "2").all { app.has(it) })

        // A past workout unlinked on its own screen leaves the routine's list.
        app.idle(600)
        app.click("Leg day")
        app.waitUntil { app.has("Linked routine") }
        app.click("Unlink")
        // The last Unlink node is the dialog's confirm button.
        clickNth("Unlink", -1)
        app.waitUntil { !app.has("Linked routine") }
        app.click("Navigate back")
        app.waitUntil { app.has("Barbell Squat") && !app.has("Leg day") }
        // The routine survives the unlink; its id is kept to check its exercises after deletion.
        val id = runBlocking { workouts.routines.first() }.single().id

        app.click("Delete")
        app.waitUntil { app.has("Delete routine?") }
        // The last Delete node is the dialog's confirm button.
        clickNth("Delete", -1)
        app.waitUntil { app.has("Create routine") }
        assertTrue(runBlocking { workouts.routines.first() }.isEmpty())
        // Deletion also removes the routine's exercises, read straight from the DAO.
        assertTrue(runBlocking { GlobalContext.get().get<WorkoutDao>().getExercisesFromWorkout(id) }.isEmpty())
    }

    @Test
    fun startingARoutineWhileAWorkoutRunsAsksToDiscardIt() {
        start {
            val arms = routine("Arms", position = 0)
            routine("Legs", position = 1)
            // A running workout linked to Arms.
            routine("Arms", state = WorkoutState.RUNNING, routineId = arms)
        }
        app.waitUntil { app.has("Resume workout") && app.has("Legs") }
        // Even the running workout's own routine asks first.
        clickNth("Start", 0)
        app.waitUntil { app.has("Discard running workout?") }
        app.click("Discard")
        // Discarding removes the running workout from storage.
        app.waitUntil { runBlocking { workouts.runningWorkoutsWithExercisesAndSets.first() }.isEmpty() }
        // The discard also stops a service, which the shadow application records.
        app.waitUntil { shadowOf(activity.application).nextStoppedService != null }
        // Notifications are not allowed and may be asked for: the permission screen comes first.
        app.waitUntil { app.has("Before starting the workout") }
    }
}

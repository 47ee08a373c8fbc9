/*
 * Exercises routine sharing links and the crash screen. link builds a link the way the codec reads
 * it, JSON deflated and Base64 encoded after a scheme and version. The tests send such links to
 * MainActivity in view or send intents, or pass text straight to RoutineLinkCodec.decodeFromText,
 * and check the preview, the stored routine and each failure reason. The crash test throws on the
 * main looper, hands the exception to the app's default handler and builds the ErrorActivity it
 * started.
 */
package org.syraro.routineimport

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Base64
import java.util.zip.Deflater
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.syraro.AppDriver
import org.syraro.activities.ErrorActivity
import org.syraro.activities.MainActivity
import org.syraro.db.repository.WorkoutRepository
import org.syraro.routineimport.RoutineLinkCodec.DecodeResult.Failure
import org.syraro.routineimport.RoutineLinkCodec.Reason

@RunWith(RobolectricTestRunner::class)
class ImportAndCrashTest {
    @get:Rule val app = AppDriver()

    /** A link as a sharing app would build it: the JSON deflated, then Base64 URL-safe. */
    private fun link(json: String, version: Int = 1): String {
        val deflater = Deflater().apply { setInput(json.toByteArray()); finish() }
        // A 1 MiB output buffer; copyOf keeps only the byte count that deflate returned.
        val buffer = ByteArray(1 shl 20)
        val bytes = buffer.copyOf(deflater.deflate(buffer))
        // URL-safe, unpadded and unwrapped, so the payload carries no line breaks or padding
        // characters inside a URI.
        return "fitroutine:$version:" + Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    /**
     * Three exercises: a LOAD one with two sets and a 90 s rest, an id outside the dataset, and a
     * BODYWEIGHT one with one set.
     */
    private val arms = link(
        """{"title":"Arms","exercises":[{"id":"Barbell_Curl","mode":"LOAD","rest":90,"sets":[{"reps":10,"kg":20},{"reps":8,"kg":22.5}]},""" +
            """{"id":"Moon_Walk","sets":[{"reps":5}]},{"id":"Pullups","mode":"BODYWEIGHT","sets":[{"reps":8}]}]}""",
    )

    @Test
    fun sharedLinkIsPreviewedAndImportedAsARoutine() {
        // A fresh install: the preview waits for the exercise dataset's first load.
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(arms))).setup()
        app.waitUntil { app.has("Import \"Arms\"?") }
        assertTrue(app.has("• Barbell Curl — Sets: 2"))
        // The dataset id Pullups is shown under its dataset name.
        assertTrue(app.has("• Pull-Ups — Sets: 1"))
        // Unknown exercises are listed by their raw id and left out of the import.
        assertTrue(app.has("These exercises are unknown and will be skipped: Moon_Walk"))

        app.click("Import")
        app.waitUntil { app.has("Routine imported") }
        val workouts = GlobalContext.get().get<WorkoutRepository>()
        // single() also asserts that exactly one routine exists after the import.
        val routine = runBlocking { workouts.getWorkoutWithExercisesAndSets(workouts.routines.first().single().id) }
        assertEquals("Arms", routine.workout.title)
        assertEquals(listOf("Barbell_Curl", "Pullups"), routine.exercisesWithSets.map { it.exercise.idExerciseDC })
        assertEquals(listOf(20.0, 22.5), routine.exercisesWithSets[0].sets.map { it.load.inKilograms })
        // The bodyweight exercise keeps its reps with no load given.
        assertEquals(listOf(8), routine.exercisesWithSets[1].sets.map { it.reps })
        assertEquals(90, routine.exercisesWithSets[0].exercise.restTime)
        app.click("OK")

        // The same link inside shared text, arriving while the app runs.
        activity.newIntent(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "My routine: $arms - try it!"))
        app.waitUntil { app.has("Import \"Arms\"?") }
    }

    @Test
    fun brokenLinksShowTheirReason() {
        // Dropping the last 12 characters truncates the compressed payload, which the app reports
        // as damaged.
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(arms.dropLast(12)))).setup()
        app.waitUntil { app.has("The routine data is damaged.") }
        app.click("OK")
        // Version 2 is above the one this build reads.
        activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link("{}", version = 2))))
        app.waitUntil { app.has("This routine comes from a newer version of the app.") }

        // Text without a link, a link without its version, and a small link inflating past the limit.
        assertEquals(Failure(Reason.NOT_A_ROUTINE), RoutineLinkCodec.decodeFromText("Leg day tomorrow?"))
        assertEquals(Failure(Reason.CORRUPTED), RoutineLinkCodec.decodeFromText("fitroutine:abc"))
        // 300,000 spaces deflate to a short link but inflate past the size limit, so decoding
        // stops with TOO_LARGE.
        assertEquals(Failure(Reason.TOO_LARGE), RoutineLinkCodec.decodeFromText(link("""{"notes":"${" ".repeat(300_000)}"}""")))
    }

    @Test
    fun uncaughtMainThreadExceptionOpensTheCrashScreen() {
        Handler(Looper.getMainLooper()).post { throw IllegalStateException("Boom on main") }
        // The paused main looper runs on the test thread, so the exception arrives here; it is handed
        // on as the thread would hand it on, to the default handler that the app installed.
        val crash = runCatching { shadowOf(Looper.getMainLooper()).idle() }.exceptionOrNull()!!
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Looper.getMainLooper().thread, crash)

        // The handler started ErrorActivity; the recorded intent is reused below to build it.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ErrorActivity::class.java.name, started.component!!.className)
        // The handler also killed the process, which the Robolectric shadow records instead of
        // exiting.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // Building ErrorActivity from that intent hands it the exception text it shows.
        Robolectric.buildActivity(ErrorActivity::class.java, started).setup()
        app.waitUntil { app.has("java.lang.IllegalStateException: Boom on main", substring = true) }
        assertTrue(app.has("Restart app"))
        // Reporting with no app to view the link keeps the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        app.click("Report on GitHub")
        assertTrue(app.has("Restart app"))
    }
}

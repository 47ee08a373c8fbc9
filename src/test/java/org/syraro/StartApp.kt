/*
 * Runs as an ordinary Robolectric test, so the AppDriver rule gives it a paused choreographer that
 * only idle advances, along with the same cleanup as the other tests. Native graphics mode makes
 * the window render real pixels for the screenshot.
 */
package org.syraro

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.syraro.activities.MainActivity
import java.io.File

/**
 * The README's start command: launches the launcher activity as a fresh install, prints the text
 * of the first screen and writes its screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule val app = AppDriver()

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 3000 ms of frames, 187 steps of 16 ms, let startup work and entry animations settle
        // before the texts are read.
        app.idle(3_000)
        println("=== First screen ===")
        app.texts().forEach(::println)

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The copy reports through a handler on the main looper, so the short idle after it lets
        // the request finish before the bitmap is written out.
        PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper()))
        app.idle(32)
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}

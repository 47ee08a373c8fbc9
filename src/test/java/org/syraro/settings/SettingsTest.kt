/*
 * Checks that the Settings screen in MainActivity stores its choices in the preferences
 * repository, applies them on screen, and keeps them when the activity is recreated. openSettings
 * turns off the welcome screen, sets up the activity, waits for Home and then opens Settings. It
 * returns the activity controller so a test can save and destroy that instance. choose opens a
 * setting's dialog, waits until the dialog's copy of the title appears, and clicks the last node
 * with the option's text. The theme test copies the window's pixels and compares one of them with
 * the night variant of the background colour resource.
 */
package org.syraro.settings

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.core.content.ContextCompat
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.syraro.AppDriver
import org.syraro.R
import org.syraro.activities.MainActivity
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.enums.userPreferences.UnitSystem

// Tall enough for every setting to be composed at once.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
class SettingsTest {
    @get:Rule val app = AppDriver()

    /**
     * Looked up in Koin's global context on every access, so it reads the instance registered when
     * it is used.
     */
    private val preferences get() = GlobalContext.get().get<UserPreferencesRepository>()

    // Starts on MainScreen and opens Settings from the top bar.
    private fun openSettings(): ActivityController<MainActivity> {
        runBlocking { preferences.setShowWelcomeScreen(false) }
        // The controller is kept so the recreation test can save this instance's state and destroy
        // it.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        show("Home")
        app.click("Settings")
        // This heading is the sign that Settings is showing.
        show("Language and region")
        return controller
    }

    private fun show(text: String) {
        app.waitUntil { app.has(text) }
        app.idle(500)
    }

    // A dialog option is the last node with its text, over the screen's own.
    private fun choose(setting: String, option: String) {
        app.click(setting)
        // A count above two means the dialog has added its own copy of the title to the ones
        // already on screen; clicking before that could hit the screen's node instead.
        app.waitUntil { app.texts().count { it == setting } > 2 }
        app.click(option, last = true)
        app.idle(500)
    }

    @Test
    fun imperialShowsWeightsInPounds() {
        // Metric is stored before Settings opens, so the starting weight reads in kilograms. After
        // the switch, both the pound text and the stored unit system are checked.
        runBlocking { preferences.setUnitSystem(UnitSystem.METRIC) }
        openSettings()
        show("20 kg")
        choose("Unit system", "Imperial (lb)")
        app.waitUntil { app.has("45 lb") }
        assertEquals(UnitSystem.IMPERIAL, preferences.unitSystem.value)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun darkThemeIsStoredAndApplied() {
        val activity = openSettings().get()
        choose("Theme", "Dark")
        // Waits for the stored theme, then idles a second so the dark scheme is drawn before the
        // pixels are copied.
        app.waitUntil { preferences.themeMode.value == ThemeMode.DARK }
        app.idle(1000)
        // The screen's background, at the list's side margin, is the dark scheme's background.
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The copy is handed to the main looper, so the short idle that follows lets it fill the
        // bitmap before any pixel is read.
        PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper()))
        app.idle(32)
        // A configuration context with UI_MODE_NIGHT_YES resolves the night variant of
        // md_theme_background, the colour expected under the dark theme.
        val night = activity.createConfigurationContext(
            android.content.res.Configuration(activity.resources.configuration).apply {
                uiMode = android.content.res.Configuration.UI_MODE_NIGHT_YES
            },
        )
        // Reads the pixel three in from the left edge and three quarters down; for a view 1000 px
        // high that is (3, 750).
        assertEquals(ContextCompat.getColor(night, R.color.md_theme_background), bitmap.getPixel(3, view.height * 3 / 4))
    }

    @Test
    fun settingsAreKeptWhenTheActivityIsRecreated() {
        val controller = openSettings()
        choose("Language", "Català")
        choose("Unit system", "Metric (kg)")
        choose("Theme", "Light")
        choose("Update routine after workout", "Always update")
        val changed = listOf(
            "Dynamic colour" to "Colours follow your wallpaper",
            "Sticky workout header" to "The workout header scrolls with the page",
            "Use scroll wheel for input" to "Values are typed with the keyboard",
            "Close the scroll wheel automatically" to "The scroll wheel closes once a value is picked",
            "Rest timer sound" to "No sound when the rest time is over",
            "Show images" to "Exercise images are hidden",
        )
        // Each toggle is clicked once to flip it. The second item of each pair is the summary text
        // expected after the flip.
        changed.forEach { (title, _) -> app.click(title) }
        // Lets the toggles' writes settle before the state is saved.
        app.idle(500)

        // The activity is rebuilt from its saved state, as after a configuration change.
        val state = Bundle()
        // State is saved into the bundle before teardown, as in a configuration change.
        // setup(state) then builds a fresh activity from it.
        controller.saveInstanceState(state).pause().stop().destroy()
        Robolectric.buildActivity(MainActivity::class.java).setup(state)
        // The checks that follow expect every chosen option and every flipped summary to be on
        // screen again.
        show("Language and region")
        (listOf("Català", "Metric (kg)", "Light", "Always update") + changed.map { it.second })
            .forEach { assertTrue("$it is not shown: ${app.texts()}", app.has(it)) }
    }
}

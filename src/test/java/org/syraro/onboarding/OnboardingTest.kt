/*
 * Covers the first-run welcome screen, the tutorial reached from it and the main navigation bar,
 * each test building MainActivity with Robolectric and reading its semantics through AppDriver.
 * The welcome screen appears unless the preference in UserPreferencesRepository is off, which the
 * navigation test sets before launch. show waits for a text and then idles so later clicks are not
 * lost, and selected climbs the semantics tree from a label to the bar item that carries the
 * Selected state.
 */
package org.syraro.onboarding

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.runBlocking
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
import org.syraro.db.repository.UserPreferencesRepository

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OnboardingTest {
    @get:Rule val app = AppDriver()

    /**
     * Looked up from the global Koin container on every access.
     */
    private val preferences get() = GlobalContext.get().get<UserPreferencesRepository>()

    @Test
    fun welcomeShowsAgainWhenLeftWithDoNotShowAgainUnticked() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        show("Welcome to")
        app.click("Do not show again")
        app.click("Skip for now")
        show("Home")
        // The first activity goes through pause, stop and destroy before a second one is built, as
        // if the app were left and reopened.
        first.pause().stop().destroy()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        show("Welcome to")
        // The preference is still true, which is why the second launch shows the welcome again.
        assertTrue(preferences.showWelcomeScreen.value)
    }

    @Test
    fun tutorialFromWelcomeEndsOnMainWithNoWayBack() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        show("Welcome to")
        app.click("Tutorial")
        show("Create a routine")
        // The tutorial is the only entry left, so it has no back arrow.
        assertFalse(app.has("Navigate back"))
        assertFalse(app.has("Done"))
        // The slider turns the pager to the last page, where Done shows.
        val slider = app.nodes().first { it.config.getOrNull(SemanticsActions.SetProgress) != null }
        slider.config[SemanticsActions.SetProgress].action!!.invoke(4f)
        app.waitUntil { app.has("Save the routine. It now shows on the Home page.") && app.has("Done") }
        app.click("Done")
        show("Home")
        // Back from Home must reach neither the welcome screen nor the tutorial.
        activity.onBackPressedDispatcher.onBackPressed()
        app.idle()
        assertFalse(app.has("Welcome to"))
        assertFalse(app.has("Create a routine"))
    }

    @Test
    fun navigationBarShowsEachPageAndTopBarOpensScreens() {
        runBlocking { preferences.setShowWelcomeScreen(false) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        show("Home")
        assertTrue(selected("Home"))
        app.click("Library")
        app.waitUntil { app.has("Coming soon") }
        assertTrue(selected("Library"))
        app.click("Profile")
        app.waitUntil { app.has("Week streak", substring = true) }
        assertFalse(app.has("Coming soon"))
        app.click("Home")
        // Waits until Home is selected again and the profile's streak text is gone.
        app.waitUntil { selected("Home") && !app.has("Week streak", substring = true) }

        // Each pair is a top-bar button and a text its screen shows; back must return to Main,
        // confirmed by the Library label and the text's absence.
        for ((button, shown) in listOf("Support the project" to "Donate", "About" to "Version 0.5.0-debug", "Settings" to "Language and region")) {
            app.click(button)
            show(shown)
            activity.onBackPressedDispatcher.onBackPressed()
            app.waitUntil { app.has("Library") && !app.has(shown) }
            // Settles Main before the next button is clicked.
            app.idle(500)
        }
    }

    // Waits for [text], then lets the screen settle (its entry is resumed only after its first
    // frames, and navigation callbacks drop clicks until then).
    private fun show(text: String) {
        app.waitUntil { app.has(text) }
        app.idle(500)
    }

    // Whether the navigation-bar item labelled [label] is the selected one.
    private fun selected(label: String): Boolean {
        // Starts at the label's parent and climbs to the first ancestor carrying the Selected
        // property.
        var node = app.node(label).parent
        while (node != null && node.config.getOrNull(SemanticsProperties.Selected) == null) node = node.parent
        // False when no such ancestor exists or it is not selected.
        return node?.config?.getOrNull(SemanticsProperties.Selected) == true
    }
}

/*
 * Drives the About and Supporter screens of MainActivity under Robolectric through the AppDriver
 * rule, checking what they show and what they launch. Before each test the welcome screen is
 * switched off in the preferences repository taken from Koin. MainActivity is then set up and the
 * test waits for Home, after which screens are opened by clicking visible text. The show helper
 * waits for a text and then idles, so the UI settles before the next step. The supporter test
 * types three malformed codes, checks each gets its own refusal message, and checks the supporter
 * flag stays false.
 */
package org.syraro.settings

import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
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
import org.syraro.db.repository.UserPreferencesRepository

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AboutSupportTest {
    @get:Rule val app = AppDriver()

    /**
     * Looked up in Koin's global context on every access instead of being held, so it always reads
     * the instance registered when it is used.
     */
    private val preferences get() = GlobalContext.get().get<UserPreferencesRepository>()

    // Every test starts on MainScreen.
    @Before
    fun startOnMain() {
        // Runs to completion before the activity is built, so MainActivity opens on Home rather
        // than the welcome screen.
        runBlocking { preferences.setShowWelcomeScreen(false) }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        show("Home")
    }

    /**
     * With substring set, a match on part of a node's text is enough, as the license test needs
     * for its long body.
     */
    private fun show(text: String, substring: Boolean = false) {
        app.waitUntil { app.has(text, substring) }
        app.idle(500)
    }

    private fun openAbout() {
        app.click("About")
        // The version line is the sign that the About screen has loaded.
        show("Version 0.5.0-debug")
    }

    @Test
    fun translatorOpensTheUrlDialogAndOpenViewsTheUrl() {
        openAbout()
        app.scrollTo("doen1el")
        app.click("doen1el")
        val url = "https://example.org/translators/doen1el"
        show(url)
        // Clicks the last node with this text, which is the dialog's button.
        app.click("Open", last = true)
        // The started activity is read from Robolectric's shadow application: a VIEW intent
        // carrying exactly the URL shown in the dialog.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)

        // With no app to view it, Open leaves the dialog for Copy.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        app.click("doen1el")
        show(url)
        app.click("Open", last = true)
        // The URL still being shown means the dialog stayed open.
        show(url)
    }

    @Test
    fun licenseShowsTheLicenseText() {
        openAbout()
        app.scrollTo("License")
        app.click("License")
        show("GNU GENERAL PUBLIC LICENSE", substring = true)
    }

    @Test
    fun dependenciesListTheProjectsLibraries() {
        openAbout()
        app.scrollTo("Dependencies")
        app.click("Dependencies")
        show("Compose Runtime")
        // Together, assertFalse and none require at least one node whose text is exactly this
        // version and license line.
        assertFalse(app.texts().none { it == "1.12.1 · Apache License 2.0" })
    }

    @Test
    fun supporterChecksRefuseEveryCodeAndTheMissingCompanionApp() {
        app.click("Settings")
        show("Supporter version")
        app.click("Supporter version")
        show("Donate")
        app.scrollTo("Verify companion app")
        val answers = listOf(
            "abc" to "The code is missing its dot separator.",
            "cGF5bG9hZA.not*base64" to "The code's signature encoding is not valid.",
            "cGF5bG9hZA.c2lnbmF0dXJl" to "The public key was not initialized properly.",
        )
        // All three codes go into the same field in turn, and after each verify the expected
        // message is looked up by scrolling to it.
        for ((code, answer) in answers) {
            app.type("Insert code", code)
            app.click("Verify code")
            app.scrollTo(answer)
        }
        app.click("Verify companion app")
        app.scrollTo("The companion app was not found.")
        // After every refusal and the missing companion app, the stored supporter flag is still
        // false.
        assertFalse(preferences.isSupporter.value)
    }
}

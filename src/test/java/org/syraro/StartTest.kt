/*
 * Checks the first-run path end to end: a fresh MainActivity shows the welcome screen, and the
 * unit system and theme picked there are stored. A later activity start then goes straight to the
 * main screen. The AppDriver rule empties the preferences after each test, which makes every run
 * begin as a fresh install.
 */
package org.syraro

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.syraro.activities.MainActivity
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.enums.userPreferences.UnitSystem

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartTest {
    @get:Rule val app = AppDriver()

    @Test
    fun freshInstallOpensWelcomeWhoseChoicesAreStoredAndLaterStartsOpenMain() {
        val preferences = GlobalContext.get().get<UserPreferencesRepository>()
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        app.waitUntil { app.has("Welcome to", substring = true) }
        app.idle(500)
        // Each option is in the dialog over the screen, so the last node with its text.
        app.click("Unit system")
        app.click("Imperial (lb)", last = true)
        app.click("Theme")
        app.click("Dark", last = true)
        app.click("Skip for now")
        app.waitUntil { app.has("Home") }
        // Preference writes land asynchronously, so the test waits on the repository's flows
        // instead of reading them right after the clicks.
        app.waitUntil { preferences.unitSystem.value == UnitSystem.IMPERIAL && preferences.themeMode.value == ThemeMode.DARK }
        assertFalse(preferences.showWelcomeScreen.value)
        first.pause().stop().destroy()

        Robolectric.buildActivity(MainActivity::class.java).setup()
        app.waitUntil { app.has("Home") }
        assertFalse(app.has("Welcome to", substring = true))
        assertTrue(app.has("Profile"))
    }
}

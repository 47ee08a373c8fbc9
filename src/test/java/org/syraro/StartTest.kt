package org.syraro

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.syraro.activities.MainActivity

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartTest {
    @get:Rule val app = AppDriver()

    @Test
    fun freshInstallOpensWelcomeAndLaterStartsOpenMain() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        app.waitUntil { app.has("Welcome to", substring = true) }
        app.click("Skip for now")
        app.waitUntil { app.has("Home") }
        first.pause().stop().destroy()

        Robolectric.buildActivity(MainActivity::class.java).setup()
        app.waitUntil { app.has("Home") }
        assertFalse(app.has("Welcome to", substring = true))
        assertTrue(app.has("Profile"))
    }
}

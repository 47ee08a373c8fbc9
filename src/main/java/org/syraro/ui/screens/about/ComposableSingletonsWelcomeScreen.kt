/*
 * Holds composable lambdas as single shared objects for pieces of the welcome screen: a preview of
 * the screen content, a label for a dialog preference, a logo item, and three menu slots that draw
 * nothing. The logo item stacks an animated morphing shape behind the app logo, both centred in
 * one Box. None of the lambdas keep state between them.
 */
package org.syraro.ui.screens.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonGroupMenuState
import androidx.compose.material3.MaterialShapes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import org.syraro.R
import org.syraro.enums.userPreferences.DialogPreference
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.ui.components.animations.morphShape.AnimatedMorphShapes
import org.syraro.util.Formatter

/**
 * Provides Composable lambda instances to be used for Composable functions.
 *
 *  @suppress
 */
@Suppress("ktlint:standard:function-naming", "unused")
object ComposableSingletonsWelcomeScreen {
    // Preview of the welcome screen content with no-op callbacks
    internal val screenPreview: @Composable () -> Unit = {
        WelcomeScreenContent(
            UnitSystem.METRIC,
            ThemeMode.DARK,
            {},
            {},
            {},
            {},
            {},
        )
    }
    /**
     * Takes the menu state but ignores it, so no overflow indicator is drawn.
     */
    internal val overflowIndicator: @Composable (ButtonGroupMenuState) -> Unit = {}
    /**
     * Turns a preference into a string resource id through Formatter and shows the resolved text.
     */
    internal val preferenceText: @Composable (DialogPreference) -> Unit = {
        Text(text = stringResource(Formatter.preferenceToStringId(it)))
    }
    internal val morphingLogoItem: @Composable LazyItemScope.() -> Unit = {
        val polygons =
            remember {
                // The shape order is shuffled once and kept by remember across recompositions; if
                // the lazy item leaves composition and comes back, a new order is drawn.
                listOf(
                    MaterialShapes.SoftBurst,
                    MaterialShapes.Cookie6Sided,
                    MaterialShapes.Pentagon,
                    MaterialShapes.Pill,
                    MaterialShapes.Diamond,
                    MaterialShapes.Slanted,
                    MaterialShapes.Gem,
                    MaterialShapes.Oval,
                ).shuffled()
            }
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Drawn first in the Box, so it sits behind the logo; the one-entry colour list gives
            // every shape the launcher background colour.
            AnimatedMorphShapes(
                durationMillis = 6000,
                delayMillis = 12000,
                size = 400.dp,
                polygons = polygons,
                colors = listOf(colorResource(id = R.color.ic_launcher_background)),
                onCycleCompleted = {},
            )
            // At 220 dp the logo fits inside the 400 dp shape; the app name serves as its
            // accessibility description.
            Image(
                painter = painterResource(id = R.drawable.ic_logo),
                contentDescription = stringResource(id = R.string.app_name),
                modifier = Modifier.size(220.dp),
            )
        }
    }
    /**
     * Takes the menu state but ignores it, so the skip menu shows nothing.
     */
    internal val skipMenuContent: @Composable (ButtonGroupMenuState) -> Unit = {}
    /**
     * Takes the menu state but ignores it, so the tutorial menu shows nothing.
     */
    internal val tutorialMenuContent: @Composable (ButtonGroupMenuState) -> Unit = {}
}

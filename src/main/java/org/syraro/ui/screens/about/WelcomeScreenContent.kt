package org.syraro.ui.screens.about

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.ui.screens.shared.SharedViewModel

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun WelcomeScreen(
    onStart: () -> Unit,
    onSkip: () -> Unit,
    onDisclaimer: () -> Unit,
    sharedViewModel: SharedViewModel,
) { Text("Welcome") }

@Composable
fun WelcomeScreenContent(
    unitSystem: UnitSystem,
    themeMode: ThemeMode,
    onUnitSystem: () -> Unit,
    onTheme: () -> Unit,
    onDisclaimer: () -> Unit,
    onStart: () -> Unit,
    onSkip: () -> Unit,
) { Text("Welcome") }

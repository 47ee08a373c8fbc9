package org.syraro.ui.screens.about

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.syraro.enums.pages.TutorialContent

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun TutorialScreen(
    tutorialContent: TutorialContent,
    fromWelcomeScreen: Boolean,
    onBack: () -> Unit,
    onDone: () -> Unit,
) { Text("Tutorial") }

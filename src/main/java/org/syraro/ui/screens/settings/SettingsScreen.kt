package org.syraro.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun SettingsScreen(onBack: () -> Unit, onSupport: () -> Unit) { Text("Settings") }

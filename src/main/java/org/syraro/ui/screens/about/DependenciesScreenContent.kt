package org.syraro.ui.screens.about

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun DependenciesScreen(onBack: () -> Unit) { Text("Dependencies") }

package org.syraro.ui.screens.shared

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.syraro.enums.SuccessMessage

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun SuccessScreen(message: SuccessMessage, onBack: () -> Unit, onHome: () -> Unit) { Text("Success") }

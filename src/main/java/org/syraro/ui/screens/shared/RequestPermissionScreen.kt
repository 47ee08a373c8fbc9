package org.syraro.ui.screens.shared

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun RequestPermissionScreen(
    onBack: () -> Unit,
    onContinue: () -> Unit,
    requestPermissionNextTime: Boolean,
    onRequestPermissionNextTimeChange: (Boolean) -> Unit,
) { Text("Permission") }

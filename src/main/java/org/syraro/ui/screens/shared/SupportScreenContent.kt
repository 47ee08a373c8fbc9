package org.syraro.ui.screens.shared

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
@Composable
fun SupportScreen(
    onBack: () -> Unit,
    supporterInfo: Boolean,
    isSupporter: Boolean,
    onSupporterChange: (Boolean) -> Unit,
) { Text("Support") }

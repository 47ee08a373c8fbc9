/*
 * Shows an alert dialog with a confirm button and a dismiss button, each of which plays a haptic
 * cue and then runs the caller's callback. Labels left null fall back to string resources.
 */
package org.syraro.ui.components.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import org.syraro.R

@Composable
fun ConfirmDialog(
    title: String,
    text: String,
    confirmText: String? = null,
    dismissText: String? = null,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit) {
        val haptic = LocalHapticFeedback.current

        // A back press or outside tap calls onDismiss directly, so only the dismiss button plays
        // the Reject haptic.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                val onConfirmClick = remember(haptic, onConfirm) {
                    {
                        // The click lambda is remembered with haptic and onConfirm as keys, so it
                        // is rebuilt only when one of them changes. The feedback plays before the
                        // caller's action runs.
                        haptic.performHapticFeedback(HapticFeedbackType.Confirm)
                        onConfirm()
                    }
                }

                TextButton(onClick = onConfirmClick) {
                    // A null confirmText shows the R.string.ok_dialog resource instead.
                    Text(confirmText ?: stringResource(R.string.ok_dialog))
                }
            },
            dismissButton = {
                val onDismissClick = remember(haptic, onDismiss) {
                    {
                        // This mirrors the confirm button: the lambda is keyed on haptic and
                        // onDismiss, and Reject feedback plays before onDismiss runs.
                        haptic.performHapticFeedback(HapticFeedbackType.Reject)
                        onDismiss()
                    }
                }

                TextButton(onClick = onDismissClick) {
                    Text(dismissText ?: stringResource(R.string.cancel_dialog))
                }
            },
            title = { Text(title)},
            text = { Text(text)})
}

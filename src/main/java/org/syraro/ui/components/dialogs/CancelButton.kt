package org.syraro.ui.components.dialogs

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.syraro.R

/**
 * The cancel button of the app's dialogs; it only closes the dialog.
 */
@Composable
fun CancelButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) {
        Text(stringResource(R.string.cancel_dialog))
    }
}

/*
 * Shows a centred headline in the theme's primary colour and, when the caller passes an info mode,
 * an info button beside it that opens a bottom sheet. The composable keeps its own copy of the
 * info mode. That copy starts as DISMISS, the button sets it to the caller's mode, and the sheet's
 * dismiss callback sets it back, so the sheet is driven only by this local state.
 */
package org.syraro.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.syraro.enums.InfoMode
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.ui.components.modalBottomSheets.InfoModalBottomSheet
import org.syraro.ui.theme.SyraRoTheme

@Composable
fun HeadlineText(
    text: String,
    infoMode: InfoMode? = null,
) {
    // Remembered so the value survives recomposition; it changes only through the button click or
    // the sheet's dismiss callback.
    var localInfoMode by remember { mutableStateOf(InfoMode.DISMISS) }
    // Composed on every pass, whether or not a button exists; what it shows depends solely on
    // localInfoMode.
    InfoModalBottomSheet(localInfoMode, onDismissRequest = { localInfoMode = InfoMode.DISMISS })
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1F, fill = false),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmallEmphasized,
        )
        // With a null infoMode no button is drawn, so localInfoMode stays DISMISS for the life of
        // this composable.
        if (infoMode != null) {
            IconButton(
                onClick = { localInfoMode = infoMode },
            ) {
                Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = null,
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun HeadlineTextPreview() {
    SyraRoTheme(false, ThemeMode.DARK) {
        HeadlineText(
            text = "Settings",
        )
    }
}

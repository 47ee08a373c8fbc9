package org.syraro.ui.components.modalBottomSheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.syraro.R
import org.syraro.enums.InfoMode
import org.syraro.ui.components.dialogs.UrlActionDialog

/**
 * A bottom sheet explaining [infoMode]. With [InfoMode.DISMISS] nothing is shown, so callers can
 * keep it composed and close it by going back to DISMISS.
 *
 * @param singleOption Only the close button; otherwise a second button offers the website, which
 * tells more.
 * @param onDismissRequest Called when the sheet is swiped away, tapped outside or closed.
 */
@Composable
fun InfoModalBottomSheet(
    infoMode: InfoMode,
    singleOption: Boolean = false,
    onDismissRequest: () -> Unit,
) {
    val (title, text) = when (infoMode) {
        InfoMode.DISMISS -> return
        InfoMode.KEEP_ANDROID_OPEN -> R.string.syraro_is_under_threat to R.string.syraro_is_under_threat_desc
    }
    val resources = LocalResources.current
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // The url dialog is open while url is set; rememberSaveable keeps it through rotation.
    var url by rememberSaveable { mutableStateOf<String?>(null) }
    url?.let { UrlActionDialog(url = it, onDismiss = { url = null }) }

    ModalBottomSheet(onDismissRequest = onDismissRequest, sheetState = sheetState) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(15.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(painter = painterResource(R.drawable.ic_warning), contentDescription = null)
            Text(
                text = stringResource(title),
                style = MaterialTheme.typography.headlineSmallEmphasized,
                color = MaterialTheme.colorScheme.primary,
                textAlign = TextAlign.Center,
            )
            Text(text = stringResource(text), style = MaterialTheme.typography.bodyLarge)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                if (!singleOption) {
                    OutlinedButton(
                        onClick = { url = resources.getString(R.string.url_website) },
                        shapes = ButtonDefaults.shapes(),
                    ) {
                        Text(stringResource(R.string.website))
                    }
                }
                Button(
                    // The sheet slides down first and reports the dismissal once it is hidden.
                    onClick = { scope.launch { sheetState.hide() }.invokeOnCompletion { onDismissRequest() } },
                    shapes = ButtonDefaults.shapes(),
                ) {
                    Text(stringResource(R.string.ok_dialog))
                }
            }
        }
    }
}

package org.syraro.ui.components.modalBottomSheets

import androidx.compose.material3.FilledTonalIconToggleButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import org.syraro.R

/**
 * The "more options" button a ButtonGroup shows when its items overflow. It is drawn as checked
 * while the group's overflow menu is showing.
 *
 * @param isButtonGroupMenuExpanded Whether the ButtonGroup's overflow menu is showing.
 */
@Composable
fun SyraRoFloatingOverflowIndicator(
    isButtonGroupMenuExpanded: Boolean,
) {
    FilledTonalIconToggleButton(
        checked = isButtonGroupMenuExpanded,
        onCheckedChange = {},
        shapes = IconButtonDefaults.toggleableShapes(),
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_more_options),
            contentDescription = stringResource(R.string.more_options),
        )
    }
}

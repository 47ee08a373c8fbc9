package org.syraro.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import org.syraro.R
import org.syraro.ui.components.HeadlineText

@Composable
private fun moreOptionsIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_more_options),
        contentDescription = stringResource(id = R.string.more_options)
    )
}

/**
 * Shares the reorder string with reorderIcon and reorderText, so a screen reader announces the
 * drag handle and the reorder action with the same label.
 */
@Composable
private fun reorderHandleIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_drag_handle),
        contentDescription = stringResource(id = R.string.reorder)
    )
}

@Composable
private fun reorderIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_reorder),
        contentDescription = stringResource(id = R.string.reorder)
    )
}

@Composable
private fun reorderText() {
    Text(text = stringResource(id = R.string.reorder))
}

/**
 * The LazyItemScope receiver means this can only be called from inside a lazy list item block.
 */
@Composable
private fun LazyItemScope.yourRoutinesHeader() {
    HeadlineText(stringResource(id = R.string.your_routines))
}

@Composable
private fun deleteIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_delete),
        contentDescription = stringResource(id = R.string.delete)
    )
}

@Composable
private fun infoIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_info),
        contentDescription = stringResource(id = R.string.info)
    )
}

/**
 * Uses the same string as infoIcon's content description, so the text and icon read alike.
 */
@Composable
private fun infoText() {
    Text(text = stringResource(id = R.string.info))
}

@Composable
private fun helpIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_help),
        contentDescription = stringResource(id = R.string.help)
    )
}

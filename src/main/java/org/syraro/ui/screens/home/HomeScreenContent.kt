/*
 * Builds the home screen's small Compose pieces: icons and texts drawn from drawable and string
 * resources, a holder of menu-item lambdas, and the animated end of a routine card's title row. In
 * that row, a true targetIsDraggingOn gives a button carrying the reorderable library's
 * drag-handle modifier. Otherwise a remembered showMenu flag drives a DropdownMenuPopup filled by
 * PopupContent. The caller's isReorderingEnabled state is passed both to the drag-stop callback
 * and to the menu content, so both sides work on the same flag.
 */
package org.syraro.ui.screens.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuPopup
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import org.syraro.R
import org.syraro.ui.components.HeadlineText
import org.syraro.ui.models.UiWorkout
import sh.calvin.reorderable.ReorderableCollectionItemScope

@Composable
private fun moreOptionsIcon() {
    // The content description comes from a string resource, so accessibility services read a
    // localized label for the icon.
    Icon(
        painter = painterResource(id = R.drawable.ic_more_options),
        contentDescription = stringResource(id = R.string.more_options)
    )
}

@Composable
private fun reorderHandleIcon() {
    // This uses the same reorder string as reorderIcon, so the drag handle and the menu's reorder
    // item are announced alike.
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
 * The LazyItemScope receiver means this can only be called from a lazy list item's content.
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

/** The texts and icons of a routine's menu (PopupContent): Info, then Reorder. */
object ComposableSingletonsHomeScreen {
    /**
     * As properties of an object, these lambdas are created once, so every caller passing them as
     * slots reuses the same instances across recompositions.
     */
    val infoItemText: @Composable () -> Unit = { infoText() }
    val infoItemIcon: @Composable () -> Unit = { infoIcon() }
    val reorderItemText: @Composable () -> Unit = { reorderText() }
    val reorderItemIcon: @Composable () -> Unit = { reorderIcon() }
}

/**
 * The end of a routine card's title row: the drag handle while reordering, else the options
 * button with the routine's menu. [targetIsDraggingOn] is the content's own target state, so the
 * outgoing and incoming contents differ while they animate.
 */
@Composable
fun AnimatedContentScope.dragHandleTransitionContent(
    reorderableItemScope: ReorderableCollectionItemScope,
    interactionSource: MutableInteractionSource,
    hapticFeedback: HapticFeedback,
    isReorderingEnabled: MutableState<Boolean>,
    onNavigateToInfoWorkout: (Long) -> Unit,
    routine: UiWorkout,
    targetIsDraggingOn: Boolean,
) {
    // With targetIsDraggingOn true, only the handle is composed and no menu state exists for this
    // card.
    if (targetIsDraggingOn) {
        // The drop ends reordering (DragEndHaptic), which stores the new order.
        val dragHandleModifier = with(reorderableItemScope) {
            // draggableHandle is a member of ReorderableCollectionItemScope, so it is only
            // reachable inside with(reorderableItemScope).
            Modifier.draggableHandle(
                interactionSource = interactionSource,
                onDragStarted = DragThresholdHaptic(hapticFeedback),
                onDragStopped = DragEndHaptic(hapticFeedback, isReorderingEnabled),
            )
        }
        // The button mainly hosts the handle modifier and icon; its click is given
        // EmptyMenuAction.
        IconButton(onClick = EmptyMenuAction, modifier = dragHandleModifier) { reorderHandleIcon() }
    } else {
        // The remembered flag is forgotten whenever this branch leaves composition, so after a
        // reorder cycle the menu starts closed.
        val showMenu = remember { mutableStateOf(false) }
        IconButton(onClick = ShowMenuOpenAction(showMenu)) { moreOptionsIcon() }
        // Reading showMenu.value here makes this scope recompose when the flag changes, opening or
        // closing the popup.
        DropdownMenuPopup(expanded = showMenu.value, onDismissRequest = ShowMenuCloseAction(showMenu)) {
            // The menu column has a fixed width of 180 dp, whatever the length of its item texts.
            Column(Modifier.width(180.dp)) {
                // showMenu and isReorderingEnabled are passed as state objects, so the menu
                // content can change them directly.
                PopupContent(onNavigateToInfoWorkout, routine, isReorderingEnabled, showMenu)
            }
        }
    }
}

/** The header above the routines. */
@Composable
internal fun LazyItemScope.RoutinesHeader() = yourRoutinesHeader()

/** Discards the running workout (the resume card's delete button). */
@Composable
internal fun DiscardIconButton(onClick: () -> Unit) = IconButton(onClick = onClick) { deleteIcon() }

/** Opens the create-routine tutorial. */
@Composable
internal fun HelpIconButton(onClick: () -> Unit) = IconButton(onClick = onClick) { helpIcon() }

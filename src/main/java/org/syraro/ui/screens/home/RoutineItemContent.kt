/*
 * Renders the trailing control of a routine row, animating between a drag handle while reordering
 * is on and an options button with a popup menu otherwise. The shared isReorderingEnabledState
 * flag drives the swap. The menu's Re-order item sets it to true, and finishing a drag sets it
 * back to false, so each reorder session covers a single drag. The Edit item passes the routine's
 * id to the navigation callback.
 */
package org.syraro.ui.screens.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.DropdownMenuPopup
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import org.syraro.R
import org.syraro.ui.models.UiWorkout
import sh.calvin.reorderable.ReorderableCollectionItemScope

/**
 * Declared on ReorderableCollectionItemScope because draggableHandle is only reachable inside that
 * scope, so callers must invoke it from a reorderable item.
 */
@Composable
@ExperimentalMaterial3Api
fun ReorderableCollectionItemScope.RoutineItemContent(
    onNavigateToInfoWorkout: (Long) -> Unit,
    routine: UiWorkout,
    isReorderingEnabledState: MutableState<Boolean>,
    interactionSource: MutableInteractionSource,
    hapticFeedback: HapticFeedback
) = AnimatedContent(
    targetState = isReorderingEnabledState.value
) { isReordering ->
    if (isReordering) {
        // Haptic feedback fires both when the drag starts and when it stops. Stopping also clears
        // the reordering flag, which makes AnimatedContent switch back to the options button.
        val dragHandleModifier = Modifier.draggableHandle(
            interactionSource = interactionSource,
            onDragStarted = {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
            },
            onDragStopped = {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                isReorderingEnabledState.value = false
            },
        )

        // Clicks do nothing here; the button only serves as a drag handle
        IconButton(
            onClick = {},
            modifier = dragHandleModifier
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_drag_handle),
                contentDescription = "Reorder workout"
            )
        }
    } else {
        // The menu's visibility is remembered only inside this branch, so it is discarded while
        // reordering and starts closed each time the options button reappears.
        val showMenuState = remember { mutableStateOf(false) }

        IconButton(
            onClick = { showMenuState.value = true }
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_more_options),
                contentDescription = "Options"
            )
        }

        DropdownMenuPopup(
            expanded = showMenuState.value,
            onDismissRequest = { showMenuState.value = false }
        ) {
            Column(
                modifier = Modifier.width(150.dp)
            ) {
                // Each menu item closes the menu after doing its action, so the popup never stays
                // open over the next screen or the drag handle.
                DropdownMenuItem(
                    text = { Text("Edit") },
                    onClick = {
                        onNavigateToInfoWorkout(routine.id)
                        showMenuState.value = false
                    }
                )
                // This only flips the shared flag; the animated switch to the drag handle follows
                // from AnimatedContent observing it.
                DropdownMenuItem(
                    text = { Text("Re-order") },
                    onClick = {
                        isReorderingEnabledState.value = true
                        showMenuState.value = false
                    }
                )
            }
        }
    }
}

/*
 * Builds a menu group with two items. One item calls the navigation callback with the routine's
 * id; the other turns on the shared reordering flag. Both also close the menu by writing showMenu.
 */
package org.syraro.ui.screens.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuGroup
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.syraro.ui.models.UiWorkout

// Content of a routine's dropdown menu: open the routine's info or start reordering
@Suppress("ktlint:standard:function-naming")
@Composable
internal fun ColumnScope.PopupContent(
    onNavigateToInfoWorkout: (Long) -> Unit,
    routine: UiWorkout,
    isReorderingEnabled: MutableState<Boolean>,
    showMenu: MutableState<Boolean>,
) {
    // groupShape(0, 1) gives the shape for group index 0 of a count of 1, the only group here.
    DropdownMenuGroup(
        MenuDefaults.groupShape(0, 1),
    ) {
        // Each item sets showMenu to false after its action, so the popup closes once a choice is
        // made.
        DropdownMenuItem(
            text = ComposableSingletonsHomeScreen.infoItemText,
            onClick = {
                onNavigateToInfoWorkout(routine.id)
                showMenu.value = false
            },
            leadingIcon = ComposableSingletonsHomeScreen.infoItemIcon,
        )
        // Turning reordering on makes RoutineClickAction ignore row clicks until DragEndHaptic
        // clears the flag.
        DropdownMenuItem(
            text = ComposableSingletonsHomeScreen.reorderItemText,
            onClick = {
                isReorderingEnabled.value = true
                showMenu.value = false
            },
            leadingIcon = ComposableSingletonsHomeScreen.reorderItemIcon,
        )
    }
}

/*
 * Callback that closes a menu by writing false to the shared showMenu state.
 */
package org.syraro.ui.screens.home

import androidx.compose.runtime.MutableState

internal class ShowMenuCloseAction(
    private val showMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
    }
}

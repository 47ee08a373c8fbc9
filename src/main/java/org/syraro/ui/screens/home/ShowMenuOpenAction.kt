/*
 * Callback that opens a menu by writing true to the shared showMenu state.
 */
package org.syraro.ui.screens.home

import androidx.compose.runtime.MutableState

internal class ShowMenuOpenAction(
    private val showMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMenu.value = true
    }
}

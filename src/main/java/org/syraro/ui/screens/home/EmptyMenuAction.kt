/*
 * A shared do-nothing callback for menu actions that must take no action.
 */
package org.syraro.ui.screens.home

internal object EmptyMenuAction : () -> Unit {
    override operator fun invoke() {}
}

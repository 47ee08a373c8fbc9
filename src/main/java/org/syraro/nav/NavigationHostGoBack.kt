/*
 * Turns goBack on the held back stack into a no-argument callback.
 */
package org.syraro.nav

import androidx.navigation3.runtime.NavBackStack

private class NavigationHostGoBack(
    private val backStack: NavBackStack<Route>,
) : () -> Unit {
    override fun invoke() {
        backStack.goBack()
    }
}

/*
 * Turns SharedViewModel.doNotShowWelcomeScreenAgain into a no-argument callback that forwards each
 * call.
 */
package org.syraro.nav

import org.syraro.ui.screens.shared.SharedViewModel

private class DoNotShowWelcomeScreenAgain(
    private val viewModel: SharedViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.doNotShowWelcomeScreenAgain()
    }
}

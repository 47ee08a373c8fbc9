/*
 * Forwards the Boolean given to each call, unchanged, to
 * SharedViewModel.saveRequestPermissionAgainPreference as whether to request permission next time.
 */
package org.syraro.nav

import org.syraro.ui.screens.shared.SharedViewModel

private class SaveRequestPermissionAgainPreference(
    private val viewModel: SharedViewModel,
) : (Boolean) -> Unit {
    override fun invoke(requestPermissionNextTime: Boolean) {
        viewModel.saveRequestPermissionAgainPreference(requestPermissionNextTime)
    }
}

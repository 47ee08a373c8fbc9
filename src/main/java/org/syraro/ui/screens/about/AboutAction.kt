/*
 * Closed set of about-screen actions; Url alone carries data, an Int, and the rest are singletons.
 */
package org.syraro.ui.screens.about

sealed interface AboutAction {
    data object None : AboutAction

    data object Privacy : AboutAction
    data object Dependencies : AboutAction
    data object Tutorial : AboutAction
    data object License : AboutAction

    data class Url(val urlRes: Int) : AboutAction
}

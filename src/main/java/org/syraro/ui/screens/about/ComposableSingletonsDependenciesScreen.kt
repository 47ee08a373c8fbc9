/*
 * Holds one shared preview lambda that renders DependenciesScreen with a no-op callback.
 */
package org.syraro.ui.screens.about

import androidx.compose.runtime.Composable

object ComposableSingletonsDependenciesScreen {
  internal val screenPreview: @Composable () -> Unit =
    { -> DependenciesScreen({}) }
}

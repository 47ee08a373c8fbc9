package org.syraro.ui.screens.about

import androidx.compose.runtime.Composable

object `ComposableSingletons$DependenciesScreenKt` {
  /**
   * No-op callback, so nothing here navigates.
   */
  internal val `lambda$437956838`: @Composable () -> Unit =
    { -> DependenciesScreen({}) }
}

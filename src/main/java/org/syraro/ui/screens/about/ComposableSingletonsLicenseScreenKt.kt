package org.syraro.ui.screens.about

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$LicenseScreenKt` {
  /**
   * A fixed 60 dp list item that adds only blank space.
   */
  internal val `lambda$_1641422819`: @Composable LazyItemScope.() -> Unit =
    { -> Spacer(modifier = Modifier.height(60.dp)) }

  /**
   * No-op callback, so nothing here navigates.
   */
  internal val `lambda$_1270608226`: @Composable () -> Unit =
    { -> LicenseScreen({}) }
}

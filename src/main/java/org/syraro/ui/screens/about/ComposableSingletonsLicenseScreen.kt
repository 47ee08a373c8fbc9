/*
 * Keeps two shared composable lambdas: a fixed 60 dp spacer for use as a lazy list item, and a
 * preview that renders LicenseScreen with a no-op callback.
 */
package org.syraro.ui.screens.about

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsLicenseScreen {
  internal val spacerItem: @Composable LazyItemScope.() -> Unit =
    { -> Spacer(modifier = Modifier.height(60.dp)) }

  internal val screenPreview: @Composable () -> Unit =
    { -> LicenseScreen({}) }
}

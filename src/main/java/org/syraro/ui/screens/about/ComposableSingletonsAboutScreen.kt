/*
 * Keeps fixed composable lambdas for the pieces of the about screen in one object, so each is
 * built once and every read returns the same instance. The pieces are a logo item and an app-name
 * item for a lazy list, a centered icon-and-text row, and a preview that renders AboutScreen with
 * empty callbacks.
 */
package org.syraro.ui.screens.about

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.Spacer
import org.syraro.R
import org.syraro.ui.components.AppNameText

object ComposableSingletonsAboutScreen {
  /**
   * Typed with a LazyItemScope receiver so it can serve directly as lazy list item content. The
   * body never uses that receiver.
   */
  internal val logoItem: @Composable LazyItemScope.() -> Unit =
    { -> AboutLogo() }

  internal val appNameItem: @Composable LazyItemScope.() -> Unit =
    { -> AppNameText(MaterialTheme.typography.displayLargeEmphasized) }

  /**
   * The RowScope receiver is ignored. The lambda nests its own full-width Row, which centers the
   * icon and text both ways, with button icon spacing between them.
   */
  internal val buildItTogetherContent: @Composable RowScope.() -> Unit = {
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically,
      content = {
        Icon(painter = painterResource(R.drawable.ic_favorite),
          contentDescription = null)
        Spacer(modifier = Modifier.width(ButtonDefaults.IconSpacing))
        Text(text = stringResource(R.string.lets_build_it_together),
          style = MaterialTheme.typography.headlineSmallEmphasized,
          textAlign = TextAlign.Center)
      }
    )
  }

  /**
   * Passes six no-op lambdas, so AboutScreen renders without any real callbacks behind it.
   */
  internal val screenPreview: @Composable () -> Unit =
    { -> AboutScreen({}, {}, {}, {}, {}, {}) }
}

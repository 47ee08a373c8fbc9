package org.syraro.ui.screens.editWorkout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import org.syraro.R
import org.syraro.ui.components.animations.DumbbellLottie

/**
 * Composable singletons for EditWorkoutScreen components.
 */
public object ComposableSingletons {
  /**
   * Composable lambda implementations for EditWorkoutScreen.
   * These lambdas provide static content for composable parameters.
   */
  public object EditWorkoutScreenKt {
    /**
     * Lambda for the title label.
     */
    internal val titleLambda: @Composable () -> Unit = {
      Text(stringResource(id = R.string.title))
    }

    /**
     * Lambda for the notes label.
     */
    internal val notesLambda: @Composable () -> Unit = {
      Text(stringResource(id = R.string.notes))
    }

    /**
     * Lambda for a divider item in a lazy list.
     */
    internal val dividerLambda: @Composable LazyItemScope.() -> Unit = {
      HorizontalDivider()
    }

    /**
     * Lambda for the item prompting the user to start adding exercises.
     */
    internal val startAddingLambda: @Composable LazyItemScope.() -> Unit = {
      Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        // Column children stack top to bottom, so the animation sits above the prompt. Because the
        // Column fills the item width, both are centred across the whole row.
        DumbbellLottie()

        // horizontalAlignment only centres the Text box; textAlign also centres each wrapped line.
        // The explicit onBackground colour replaces the inherited content colour.
        Text(
          stringResource(R.string.start_adding_exercises),
          color = MaterialTheme.colorScheme.onBackground,
          textAlign = TextAlign.Center,
        )
      }
    }
  }
}

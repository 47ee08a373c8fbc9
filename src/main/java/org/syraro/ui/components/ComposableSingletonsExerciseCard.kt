/*
 * Holds fixed composable lambdas for an exercise card: icons paired with localized content
 * descriptions, text labels, and menu-content lambdas that take a ButtonGroupMenuState. Each is a
 * val on an object, so its lambda is created once and the same instance is shared by every caller.
 * Resource lookups run inside each lambda, so strings and drawables resolve against the current
 * configuration whenever it composes.
 */
package org.syraro.ui.components

import androidx.compose.material3.ButtonGroupMenuState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import org.syraro.R

object ComposableSingletonsExerciseCard {
  /**
   * Screen readers announce this icon with the reorder string.
   */
  internal val dragHandleIcon: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_drag_handle), stringResource(id = R.string.reorder))
  }

  /**
   * Screen readers announce this icon with the more_options string.
   */
  internal val moreOptionsIcon: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_more_options), stringResource(id = R.string.more_options))
  }

  internal val reorderText: @Composable () -> Unit = {
      Text(text = stringResource(id = R.string.reorder))
  }

  /**
   * Shares the reorder string with dragHandleIcon and reorderText, so editing that string changes all
   * three.
   */
  internal val reorderIcon: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_reorder), stringResource(id = R.string.reorder))
  }

  /**
   * Shares R.string.delete with deleteIcon, so editing that string changes both the label and the
   * icon's description.
   */
  internal val deleteText: @Composable () -> Unit = {
      Text(text = stringResource(id = R.string.delete))
  }

  internal val deleteIcon: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_delete), stringResource(id = R.string.delete))
  }

  internal val notesText: @Composable () -> Unit = {
      Text(text = stringResource(id = R.string.notes))
  }

  /**
   * Uses the info string unchanged, unlike infoIconWithColon, which appends ":".
   */
  internal val infoIcon: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_info), stringResource(id = R.string.info))
  }

  /**
   * Same icon as infoIcon, but its content description ends with ":", so the two are not
   * interchangeable.
   */
  internal val infoIconWithColon: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_info), stringResource(id = R.string.info) + ":")
  }

  /**
   * The drawable is ic_check, but the content description comes from the checkbox string.
   */
  internal val checkboxIcon: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_check), stringResource(id = R.string.checkbox))
  }

  // Empty menu content
  internal val setModeMenuContent: @Composable (ButtonGroupMenuState) -> Unit = {
  }

  /**
   * Screen readers announce this icon with the barbell_calculator string.
   */
  internal val barbellCalculatorIcon: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_barbell), stringResource(id = R.string.barbell_calculator))
  }

  // Empty menu content
  internal val addSetMenuContent: @Composable (ButtonGroupMenuState) -> Unit = {
  }

  // Empty menu content
  internal val emptyMenuContent: @Composable (ButtonGroupMenuState) -> Unit = {
  }

}

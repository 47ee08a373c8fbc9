package org.syraro.ui.components

import androidx.compose.material3.ButtonGroupMenuState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import org.syraro.R

/**
 * Each value is created once with the object, so callers get the same lambda instance on every
 * recomposition rather than a new one.
 */
object ComposableSingletonsExerciseCard {
  internal val `lambda-1`: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_drag_handle), stringResource(id = R.string.reorder))
  }

  internal val `lambda-2`: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_more_options), stringResource(id = R.string.more_options))
  }

  internal val `lambda-3`: @Composable () -> Unit = {
      Text(text = stringResource(id = R.string.reorder))
  }

  /**
   * Shares the reorder string with lambda-1 and lambda-3, so editing that string changes all
   * three.
   */
  internal val `lambda-4`: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_reorder), stringResource(id = R.string.reorder))
  }

  internal val `lambda-5`: @Composable () -> Unit = {
      Text(text = stringResource(id = R.string.delete))
  }

  internal val `lambda-6`: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_delete), stringResource(id = R.string.delete))
  }

  internal val `lambda-7`: @Composable () -> Unit = {
      Text(text = stringResource(id = R.string.notes))
  }

  internal val `lambda-8`: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_info), stringResource(id = R.string.info))
  }

  /**
   * Same icon as lambda-8, but its content description ends with ":", so the two are not
   * interchangeable.
   */
  internal val `lambda-9`: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_info), stringResource(id = R.string.info) + ":")
  }

  internal val `lambda-10`: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_check), stringResource(id = R.string.checkbox))
  }

  // Empty menu content
  internal val `lambda-11`: @Composable (ButtonGroupMenuState) -> Unit = {
  }

  internal val `lambda-12`: @Composable () -> Unit = {
      Icon(painterResource(id = R.drawable.ic_barbell), stringResource(id = R.string.barbell_calculator))
  }

  // Empty menu content
  internal val `lambda-13`: @Composable (ButtonGroupMenuState) -> Unit = {
  }

  // Empty menu content
  internal val `lambda-14`: @Composable (ButtonGroupMenuState) -> Unit = {
  }

}

/*
 * Scrolls the pager with animation to the rounded page index, so 1.4 lands on page 1.
 */
package org.syraro.ui.screens.about

import androidx.compose.foundation.pager.PagerState
import kotlin.math.roundToInt

internal suspend fun scrollPagerToFractionFromSecond(
    pagerState: PagerState,
    fraction: Float
) {
    pagerState.animateScrollToPage(fraction.roundToInt())
}

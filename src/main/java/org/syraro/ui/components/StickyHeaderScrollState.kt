package org.syraro.ui.components

import androidx.compose.animation.core.animate
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue

/**
 * How far a header above a list has collapsed. The header moves up by [collapsedPx], from 0 (fully
 * shown) to [headerHeightPx] (fully hidden), and StickyHeaderScrollConnection feeds it the
 * list's scroll so the header collapses before the list scrolls on and comes back before the
 * list scrolls back.
 *
 * @param isListAtTop Tells whether the list is scrolled to its first item, e.g.
 * `{ !listState.canScrollBackward }`.
 */
@Stable
class StickyHeaderScrollState(
    private val isListAtTop: () -> Boolean,
) {
    /**
     * The measured height of the header; the screen sets it once the header is laid out.
     */
    var headerHeightPx by mutableFloatStateOf(0f)

    var collapsedPx by mutableFloatStateOf(0f)
        private set

    /**
     * True while the list is at its first item and the header is fully shown: there is nothing
     * above to reveal, so the list gets the whole scroll.
     */
    fun isAtTop(): Boolean = collapsedPx == 0f && isListAtTop()

    /**
     * Moves the header by a scroll [delta] (negative when the content moves up) as far as it can
     * travel, and returns the part it used, in the same sign as [delta].
     */
    fun consumeScrollDelta(delta: Float): Float {
        val target = (collapsedPx - delta).coerceIn(0f, headerHeightPx)
        val consumed = collapsedPx - target
        collapsedPx = target
        return consumed
    }

    /**
     * Animates the header to [targetPx].
     */
    suspend fun settleTo(targetPx: Float) {
        animate(initialValue = collapsedPx, targetValue = targetPx) { value, _ ->
            collapsedPx = value
        }
    }

    companion object {
        /**
         * Where a header stops after a fling: a fling that moves the content up hides it, one that
         * moves it down shows it, and without velocity it goes to the nearer end.
         */
        fun settleTargetPx(collapsedPx: Float, headerHeightPx: Float, velocityY: Float): Float =
            when {
                velocityY < 0f -> headerHeightPx
                velocityY > 0f -> 0f
                collapsedPx > headerHeightPx / 2 -> headerHeightPx
                else -> 0f
            }
    }
}

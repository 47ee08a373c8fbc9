package org.syraro.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

/**
 * Bridges a LazyList's scroll to the [StickyHeaderScrollState].
 *
 * Vertical pre-scroll deltas are handed to the state, which consumes as much
 * of them as the header can travel. After a fling the header settles to the
 * target picked by [StickyHeaderScrollState.settleTargetPx].
 *
 * We never consume LazyColumn's post-scroll residual — items inside the list
 * must receive the full delta so they scroll normally. Only pre-scroll travel
 * is eaten before the list sees it.
 *
 * [isEnabled] lets callers bypass the connection; while it returns false
 * nothing is consumed.
 */
class StickyHeaderScrollConnection(
    private val state: StickyHeaderScrollState,
    private val isEnabled: () -> Boolean,
) : NestedScrollConnection {

    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        // A disabled connection or a purely horizontal delta leaves the whole offset to the list.
        if (!isEnabled() || available.y == 0f) return Offset.Zero

        // While the state reports it is at the top, the list gets the full delta.
        if (state.isAtTop()) {
            return Offset.Zero
        }

        val consumed = state.consumeScrollDelta(available.y)
        // Only the part the header actually travelled is claimed; the rest still reaches the list.
        return if (consumed == 0f) Offset.Zero else Offset(0f, consumed)
    }

    override suspend fun onPreFling(available: Velocity): Velocity =
        super.onPreFling(available)

    /**
     * The default consumes nothing, so the list's leftover delta is never taken here.
     */
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset = super.onPostScroll(consumed, available, source)

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        if (!isEnabled() || state.isAtTop()) return Velocity.Zero
        val targetPx = StickyHeaderScrollState.settleTargetPx(
            state.collapsedPx,
            state.headerHeightPx,
            available.y,
        )
        // No-op settle: the header is already where the fling would take it,
        // so leave the velocity unconsumed.
        if (targetPx == state.collapsedPx) return Velocity.Zero
        state.settleTo(targetPx)
        // All remaining vertical velocity is claimed, so no parent also flings it.
        return Velocity(0f, available.y)
    }
}

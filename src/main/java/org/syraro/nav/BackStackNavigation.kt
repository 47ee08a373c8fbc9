package org.syraro.nav

import androidx.compose.runtime.Composable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

/**
 * Opens [key] on top of the back stack.
 *
 * - Without [fromRoute], [key] is pushed on top of the current entries.
 * - With [fromRoute] and [hasNoEntityLogic] false, the stack is popped back to the last [fromRoute]
 *   entry, which stays, so [key] lands right above it. If [fromRoute] is not in the stack, the
 *   stack is reset to it. For example, a save passes MainScreen, so SuccessScreen sits on top of
 *   MainScreen and back returns there.
 * - With [fromRoute] and [hasNoEntityLogic] true, [fromRoute] has nothing to return to: it and
 *   every entry above it leave the stack, so [key] replaces it. If it is not in the stack, nothing
 *   is removed. For example, after the welcome flow only MainScreen is left, and continuing from
 *   the permission screen replaces it with the workout.
 *
 * A key that is already in the stack is never added twice: the stack is popped back to it
 * instead, so each entry keeps a unique content key (leaving the tutorial for MainScreen returns
 * to the MainScreen below it).
 */
fun NavBackStack<NavKey>.navigate(
    key: Route,
    fromRoute: Route? = null,
    hasNoEntityLogic: Boolean = false,
) {
    if (fromRoute != null) {
        val fromIndex = lastIndexOf(fromRoute)
        when {
            hasNoEntityLogic -> if (fromIndex != -1) popTo(fromIndex)
            fromIndex != -1 -> popTo(fromIndex + 1)
            else -> {
                clear()
                add(fromRoute)
            }
        }
    }
    val keyIndex = indexOf(key)
    // All changes happen in the same click, so NavDisplay only sees the final stack.
    if (keyIndex == -1) add(key) else popTo(keyIndex + 1)
}

/**
 * Removes the top entry. The last entry is never removed, because NavDisplay needs a non-empty
 * stack; system back at the root is left to the activity.
 */
fun <T : NavKey> NavBackStack<T>.goBack() {
    if (size > 1) removeAt(lastIndex)
}

/**
 * Keeps the first [size] entries and removes the rest, top first.
 */
private fun NavBackStack<NavKey>.popTo(size: Int) {
    while (this.size > size) removeAt(lastIndex)
}

/**
 * The one-argument form of dropUnlessResumed: the returned callback runs [block] only while the
 * current lifecycle is RESUMED, so a double tap or a tap during a transition cannot navigate twice.
 */
@Composable
fun <T> dropUnlessResumedNav(block: (T) -> Unit): (T) -> Unit {
    val lifecycleOwner = LocalLifecycleOwner.current
    return { value ->
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) block(value)
    }
}

/**
 * The two-argument form of [dropUnlessResumedNav], for callbacks such as (id, exerciseDCid).
 */
@Composable
fun <A, B> dropUnlessResumedNav(block: (A, B) -> Unit): (A, B) -> Unit {
    val lifecycleOwner = LocalLifecycleOwner.current
    return { first, second ->
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            block(first, second)
        }
    }
}

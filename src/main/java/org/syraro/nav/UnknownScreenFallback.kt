/*
 * Never builds an entry: every call throws IllegalStateException through error, with the unmatched
 * route in the message.
 */
package org.syraro.nav

import androidx.navigation3.runtime.NavEntry

private object UnknownScreenFallback : (Route) -> NavEntry<Route> {
    override fun invoke(route: Route): NavEntry<Route> {
        error("Unknown screen $route")
    }
}

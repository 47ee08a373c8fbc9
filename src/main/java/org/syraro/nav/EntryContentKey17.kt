/*
 * Uses the route's toString text as its content key, so routes with equal text share a key.
 */
package org.syraro.nav


private object EntryContentKey17 : (Route) -> Any {
    override fun invoke(route: Route): Any = route.toString()
}

/*
 * Ignores the route and returns the constructor's metadata map on every call.
 */
package org.syraro.nav

private class EntryMetadata16(
    private val metadata: Map<String, Any>,
) : (Route) -> Map<String, Any> {
    override fun invoke(route: Route): Map<String, Any> = metadata
}

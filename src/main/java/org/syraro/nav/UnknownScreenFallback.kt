package org.syraro.nav

import androidx.navigation3.runtime.NavEntry

private object UnknownScreenFallback : (Screen) -> NavEntry<Screen> {
    override fun invoke(it: Screen): NavEntry<Screen> {
        // Throws IllegalStateException for any screen it is given; it never returns an entry.
        error("Unknown screen $it")
    }
}

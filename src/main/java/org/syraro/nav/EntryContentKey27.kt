package org.syraro.nav

import androidx.navigation3.runtime.defaultContentKey

private object EntryContentKey27 : (Screen) -> Any {
    /**
     * The content key is derived from the screen alone, through the library's default.
     */
    override fun invoke(it: Screen): Any = defaultContentKey(it)
}

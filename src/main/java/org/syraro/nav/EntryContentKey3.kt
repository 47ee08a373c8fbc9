package org.syraro.nav


private object EntryContentKey3 : (Screen) -> Any {
    /**
     * The content key is derived from the screen alone, through the library's default.
     */
    override fun invoke(it: Screen): Any = it.toString()
}

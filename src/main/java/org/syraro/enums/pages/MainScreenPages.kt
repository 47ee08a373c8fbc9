/*
 * Main screen page identifiers; declaration order sets the ordinals, so HOME is 1.
 */
package org.syraro.enums.pages

enum class MainScreenPages {
    LIBRARY,
    HOME,
    PROFILE,
}

/*
 * Defines five module-internal token kinds: link, bold, italic, heading, list.
 */
package org.syraro.ui.components

internal enum class TokenType { LINK, BOLD, ITALIC, HEADING, LIST }

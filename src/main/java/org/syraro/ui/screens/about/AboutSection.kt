/*
 * Pairs a section's title resource ID with its entries, kept in list order.
 */
package org.syraro.ui.screens.about

data class AboutSection(
    val title: Int,
    val entries: List<AboutEntry>,
)

/*
 * Holds one About-screen row as resource IDs, defaulting to no description, no action, person
 * icon.
 */
package org.syraro.ui.screens.about

import org.syraro.R

data class AboutEntry(
    val title: Int,
    val description: List<Int> = emptyList(),
    val action: AboutAction = AboutAction.None,
    val icon: Int = R.drawable.ic_person,
)

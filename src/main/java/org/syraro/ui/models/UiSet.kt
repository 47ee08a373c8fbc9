package org.syraro.ui.models

import androidx.compose.runtime.Immutable
import org.syraro.models.Weight

/**
 * A set as the screens hold it; mapped to and from the Set entity.
 */
@Immutable
data class UiSet(
    val id: Long = 0,
    val load: Weight = Weight.zero(),
    val reps: Int = 0,
    // Seconds, for DURATION sets.
    val elapsedTime: Int = 0,
    val completed: Boolean = false,
    val exerciseId: Long = 0,
)

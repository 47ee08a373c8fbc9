/*
 * Draws one completed workout as a clickable card with its title, completion day and elapsed time.
 * The title is a shared element within the transition and visibility scopes the caller passes in.
 * A tap hands only the workout's id to the navigation callback.
 */
package org.syraro.ui.screens.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.syraro.ui.models.UiWorkout
import org.syraro.util.Formatter

/**
 * One completed workout: its title, completion date and duration. A tap opens its info.
 */
@Composable
fun ProfileScreenContentItem(
    workout: UiWorkout,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    onNavigateToInfoWorkout: (Long) -> Unit,
) {
    // The whole card is the click target, and only the id leaves it; the receiver must look the
    // workout up again.
    ElevatedCard(onClick = { onNavigateToInfoWorkout(workout.id) }, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(15.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            // The key is the id followed by the title, as the routine cards build it, so the
            // title moves into the info screen's.
            with(sharedTransitionScope) {
                // A single line with an ellipsis keeps a long title from growing the card.
                Text(
                    text = workout.title,
                    modifier = Modifier.sharedElement(
                        sharedContentState = rememberSharedContentState(key = workout.id.toString() + workout.title),
                        animatedVisibilityScope = animatedVisibilityScope,
                    ),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(Formatter.getShortDateFromLocalDate(workout.completed))
                // timeElapsed is counted in seconds, the same unit the profile chart divides by 60
                // to get minutes.
                Text(Formatter.formatSeconds(workout.timeElapsed))
            }
        }
    }
}

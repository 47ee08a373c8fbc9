package org.syraro.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextOverflow

/**
 * The app's button: an optional icon before one line of text.
 *
 * @param contentDescription Read for the icon; null leaves the text to describe the button.
 * @param isSelected A selected button has the filled primary colours, the others the tonal ones.
 * @param interactionSource Passed in by button groups, which animate the width of the pressed
 * button.
 */
@Composable
fun SyraRoButton(
    modifier: Modifier = Modifier,
    text: String,
    icon: Painter? = null,
    contentDescription: String? = null,
    isSelected: Boolean = false,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        shapes = ButtonDefaults.shapes(),
        modifier = modifier,
        enabled = enabled,
        colors = if (isSelected) ButtonDefaults.buttonColors() else ButtonDefaults.filledTonalButtonColors(),
        interactionSource = interactionSource,
    ) {
        if (icon != null) {
            Icon(
                painter = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(ButtonDefaults.IconSize),
            )
            Spacer(Modifier.width(ButtonDefaults.IconSpacing))
        }
        Text(text = text, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/*
 * Builds the app name from two string resources, styling the first part in the primary colour and
 * the second in the given style's own colour; AppNameText wraps that builder in a Text.
 */
package org.syraro.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.material3.LocalTextStyle
import org.syraro.R

@Composable
fun AnnotatedString.Builder.GetAppNameInAnnotatedBuilder(style: TextStyle = MaterialTheme.typography.displaySmallEmphasized) {
    // Only the colour is overridden; toSpanStyle keeps the character-level attributes and drops
    // paragraph ones such as alignment.
    withStyle(style = style.copy(color = MaterialTheme.colorScheme.primary).toSpanStyle()) {
        append(stringResource(R.string.app_name_first_part))
    }
    withStyle(style = style.toSpanStyle()) {
        append(stringResource(R.string.app_name_second_part))
    }
}

@Composable
fun AppNameText(style: TextStyle = LocalTextStyle.current) {
    Text(
        text =
            buildAnnotatedString {
                // The same style feeds both the spans and the Text, so span attributes match the
                // Text's base style.
                GetAppNameInAnnotatedBuilder(style)
            },
        style = style,
    )
}

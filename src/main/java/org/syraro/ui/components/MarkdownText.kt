package org.syraro.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle

/**
 * Shows Markdown text: headings (#), list items (-, *, + or 1.), bold, italic and links
 * ([label](url), <url> or a bare http(s) address). Lines of one paragraph are joined, as Markdown
 * does, and a blank line starts a new paragraph.
 *
 * @param onLinkClick Receives the url of a tapped link.
 */
@Composable
fun MarkdownText(
    text: String,
    modifier: Modifier = Modifier,
    onLinkClick: (String) -> Unit,
) {
    // Tokenizing a whole license text is the expensive part, so it runs only when the text changes.
    val tokens = remember(text) { tokenize(text) }
    val currentOnLinkClick by rememberUpdatedState(onLinkClick)
    val typography = MaterialTheme.typography
    val linkStyles = TextLinkStyles(
        SpanStyle(color = MaterialTheme.colorScheme.primary, textDecoration = TextDecoration.Underline),
    )

    val annotatedString = remember(tokens, typography, linkStyles) {
        buildAnnotatedString {
            tokens.forEach { token ->
                when (token.type) {
                    null, TokenType.LIST -> append(token.text)
                    TokenType.HEADING -> {
                        val style = when (token.level) {
                            1 -> typography.headlineSmall
                            2 -> typography.titleLarge
                            else -> typography.titleMedium
                        }
                        withStyle(style.toSpanStyle().copy(fontWeight = FontWeight.Bold)) { append(token.text) }
                    }
                    TokenType.BOLD -> withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(token.text) }
                    TokenType.ITALIC -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { append(token.text) }
                    TokenType.LINK -> {
                        val url = token.url.orEmpty()
                        // The listener reads the latest callback, so the string is not rebuilt when
                        // the caller passes a new lambda.
                        withLink(LinkAnnotation.Clickable(url, linkStyles) { currentOnLinkClick(url) }) { append(token.text) }
                    }
                }
            }
        }
    }

    Text(text = annotatedString, modifier = modifier)
}

/**
 * One run of the text. [type] null is plain text; [url] is set for links and [level] for
 * headings.
 */
private data class Token(
    val type: TokenType?,
    val text: String,
    val url: String? = null,
    val level: Int = 0,
)

private val headingPattern = Regex("""^(#{1,6})\s+(.*)$""")
private val listPattern = Regex("""^([-*+]|\d+[.)])\s+(.*)$""")

/**
 * Groups: 1 label and 2 url of [label](url); 3 <url>; 4 **bold**; 5 __bold__; 6 *italic*;
 * 7 _italic_ (not inside a word, so snake_case stays); 8 a bare url, without trailing punctuation.
 */
private val inlinePattern = Regex(
    """\[([^\]]+)]\(([^)\s]+)\)|<(https?://[^>\s]+)>|\*\*(.+?)\*\*|__(.+?)__|\*(.+?)\*|(?<!\w)_(.+?)_(?!\w)|(https?://[^\s<>()]*[^\s<>().,;:!?'"])""",
)

/**
 * Splits [markdown] into tokens, line by line.
 */
private fun tokenize(markdown: String): List<Token> {
    val tokens = mutableListOf<Token>()
    // A blank line was seen since the last written line.
    var paragraphBreak = false
    // The last written line was paragraph text, which a following text line continues.
    var lastWasText = false
    markdown.lines().forEach { rawLine ->
        val line = rawLine.trim()
        if (line.isEmpty()) {
            paragraphBreak = true
            return@forEach
        }
        val heading = headingPattern.matchEntire(line)
        val listItem = if (heading == null) listPattern.matchEntire(line) else null
        val isText = heading == null && listItem == null
        if (tokens.isNotEmpty()) {
            val separator = when {
                paragraphBreak -> "\n\n"
                isText && lastWasText -> " "
                else -> "\n"
            }
            tokens += Token(null, separator)
        }
        when {
            heading != null ->
                tokens += Token(TokenType.HEADING, heading.groupValues[2], level = heading.groupValues[1].length)
            listItem != null -> {
                // Bullets become a dot; numbered items keep their number.
                val marker = listItem.groupValues[1]
                tokens += Token(TokenType.LIST, if (marker.first().isDigit()) "$marker " else "• ")
                tokens += inlineTokens(listItem.groupValues[2])
            }
            else -> tokens += inlineTokens(line)
        }
        paragraphBreak = false
        lastWasText = isText
    }
    return tokens
}

/**
 * Splits one line into links, bold, italic and the plain text between them.
 */
private fun inlineTokens(line: String): List<Token> {
    val tokens = mutableListOf<Token>()
    var plainStart = 0
    inlinePattern.findAll(line).forEach { match ->
        if (match.range.first > plainStart) {
            tokens += Token(null, line.substring(plainStart, match.range.first))
        }
        val groups = match.groupValues
        tokens += when {
            groups[1].isNotEmpty() -> Token(TokenType.LINK, groups[1], url = groups[2])
            groups[3].isNotEmpty() -> Token(TokenType.LINK, groups[3], url = groups[3])
            groups[4].isNotEmpty() -> Token(TokenType.BOLD, groups[4])
            groups[5].isNotEmpty() -> Token(TokenType.BOLD, groups[5])
            groups[6].isNotEmpty() -> Token(TokenType.ITALIC, groups[6])
            groups[7].isNotEmpty() -> Token(TokenType.ITALIC, groups[7])
            else -> Token(TokenType.LINK, groups[8], url = groups[8])
        }
        plainStart = match.range.last + 1
    }
    if (plainStart < line.length) tokens += Token(null, line.substring(plainStart))
    return tokens
}

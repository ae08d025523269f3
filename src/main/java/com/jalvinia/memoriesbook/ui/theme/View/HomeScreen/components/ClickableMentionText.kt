/*
 * Renders text in which each "@" followed by letters, digits, underscores or periods becomes a
 * bold, primary-colored, tappable mention, while the rest keeps the surface text color. The text
 * is split into plain and mention segments; each mention carries a "MENTION" annotation holding
 * the name without "@". A tap looks up that annotation at the tapped offset and passes the name to
 * onMentionClick.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
fun ClickableMentionText(
    text: String,
    onMentionClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip
) {
    val mentionRegex = Regex("@[a-zA-Z0-9_.]+")

    val textColor = MaterialTheme.colorScheme.onSurface
    val linkColor = MaterialTheme.colorScheme.primary

    val annotatedString = buildAnnotatedString {
        var lastIndex = 0
        mentionRegex.findAll(text).forEach { matchResult ->
            val start = matchResult.range.first
            // range.last is inclusive, so one is added to get the exclusive end that substring
            // expects.
            val end = matchResult.range.last + 1

            // Skips an empty segment when a mention starts the text or directly follows another
            // one.
            if (start > lastIndex) {
                append(text.substring(lastIndex, start))
            }

            val fullMention = text.substring(start, end)
            // For "hi @ana.b!", the mention is "@ana.b" and the name is "ana.b"; a trailing
            // period, as in "@ana.", stays part of the name.
            val mentionName = fullMention.removePrefix("@")

            // Opened here and closed by pop below, so the annotation spans exactly the mention's
            // characters.
            pushStringAnnotation(
                tag = "MENTION",
                annotation = mentionName
            )

            withStyle(
                style = SpanStyle(
                    color = linkColor,
                    fontWeight = FontWeight.Bold
                )
            ) {
                append(fullMention)
            }
            pop()

            lastIndex = end
        }
        // Appends the text after the last mention; with no matches lastIndex is still 0, so the
        // whole text is appended.
        if (lastIndex < text.length) {
            append(text.substring(lastIndex))
        }
    }

    val baseStyle = MaterialTheme.typography.bodyMedium.copy(color = textColor, fontSize = fontSize)

    // The lookup uses the tapped offset as both start and end, which finds only an annotation
    // covering that character; taps on plain text do nothing.
    ClickableText(
        text = annotatedString,
        modifier = modifier,
        style = baseStyle,
        overflow = overflow,
        maxLines = maxLines,
        onClick = { offset ->
            annotatedString.getStringAnnotations(
                tag = "MENTION",
                start = offset,
                end = offset
            ).firstOrNull()?.let { annotation ->
                onMentionClick(annotation.item)
            }
        }
    )
}

/*
 * Splits the text into plain runs and coloured, tagged runs for each @mention or http(s) link,
 * then draws it cut to maxLines until a tap opens it. The text's layout callback records the
 * latest layout and, only while collapsed, whether lines were cut. A tap toggles only when
 * something was cut. A long press turns the touch point into a character offset through that saved
 * layout and passes the tagged value at that offset to the matching callback. The label under the
 * text appears only when there is something to open or close.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

private val MentionOrUrl = Regex("@[\\w.]+|https?://\\S+")

/**
 * Text cut to [maxLines] that a tap opens and closes, with @mentions and links coloured; a long
 * press on one hands its name (without "@") or its address to the callbacks.
 */
@Composable
fun ClickableExpandableText(
    text: String,
    style: TextStyle,
    linkColor: Color,
    mentionColor: Color,
    maxLines: Int,
    onMentionLongClick: (String) -> Unit,
    onUrlLongClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered without keys, so a new text does not close an opened one.
    var isExpanded by remember { mutableStateOf(false) }
    // Written only while collapsed, so after opening it keeps the collapsed result and the tap and
    // the label stay available even though the open text no longer overflows.
    var hasOverflow by remember { mutableStateOf(false) }
    // Null until the first layout; a long press before then does nothing.
    var layout by remember { mutableStateOf<TextLayoutResult?>(null) }
    // Rebuilt only when the text or a colour changes, and the gesture handler is keyed to this
    // value so it always reads the current annotations.
    val annotated = remember(text, linkColor, mentionColor) {
        buildAnnotatedString {
            // Index just past the previous match; the gap from here to the next match is appended
            // unstyled.
            var last = 0
            // findAll yields matches in ascending order without overlap, so the substring below
            // never runs backwards.
            MentionOrUrl.findAll(text).forEach { match ->
                append(text.substring(last, match.range.first))
                // Both regex alternatives are told apart by their first character alone, since a
                // link always starts with "h".
                val isMention = match.value.startsWith("@")
                // For "@ali" the tag is "mention" and the item is "ali"; for a link the item is
                // the whole address.
                pushStringAnnotation(if (isMention) "mention" else "url", if (isMention) match.value.drop(1) else match.value)
                withStyle(SpanStyle(color = if (isMention) mentionColor else linkColor, fontWeight = FontWeight.Bold)) { append(match.value) }
                // Closes the annotation pushed above; withStyle has already closed its own style.
                pop()
                // range.last is inclusive: "@ali" at 3..6 sets last to 7.
                last = match.range.last + 1
            }
            // Text after the final match, or the whole text when nothing matched.
            append(text.substring(last))
        }
    }
    // Animates the height change when maxLines switches.
    Column(modifier = modifier.animateContentSize()) {
        Text(
            text = annotated,
            style = style,
            maxLines = if (isExpanded) Int.MAX_VALUE else maxLines,
            onTextLayout = {
                layout = it
                if (!isExpanded) hasOverflow = it.hasVisualOverflow
            },
            modifier = Modifier.pointerInput(annotated) {
                // Any tag other than "mention" is sent to the link callback;
                // getStringAnnotations(offset, offset) returns the spans covering that offset, and
                // a touch on plain text finds none.
                detectTapGestures(
                    onTap = { if (hasOverflow) isExpanded = !isExpanded },
                    onLongPress = { position ->
                        val offset = layout?.getOffsetForPosition(position) ?: return@detectTapGestures
                        annotated.getStringAnnotations(offset, offset).firstOrNull()?.let { span ->
                            if (span.tag == "mention") onMentionLongClick(span.item) else onUrlLongClick(span.item)
                        }
                    }
                )
            }
        )
        // The label switches between its open and closed wording with isExpanded.
        if (hasOverflow) {
            Text(
                text = if (isExpanded) "daha az göster" else "...daha fazla oku",
                style = style.copy(color = linkColor, fontWeight = FontWeight.Bold)
            )
        }
    }
}

/*
 * Two composables show text cut to a line limit that the user can open to full length and close
 * again. Each keeps an expanded flag and an overflow flag in remembered state. The text layout
 * callback sets the overflow flag, and that flag decides whether taps toggle and whether a toggle
 * label appears. ExpandableText draws its labels as separate Text lines under the body and makes
 * the whole column clickable. ExpandableClickableText appends its label inside one annotated
 * string and maps each tap to a character offset, to tell the toggle, a user tag annotation and
 * plain text apart.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Collapsed, it shows at most maxLines lines; expanded, it lifts the limit to Int.MAX_VALUE, and
 * animateContentSize animates the height change between the two. color tints the body and
 * linkColor tints the labels; onLongClick, when given, fires on a long press whether or not the
 * text overflows.
 */
@Composable
fun ExpandableText(
    modifier: Modifier = Modifier,
    text: String,
    maxLines: Int = 3,
    style: TextStyle = LocalTextStyle.current,
    color: Color = MaterialTheme.colorScheme.primary,
    linkColor: Color = MaterialTheme.colorScheme.primary,
    onLongClick: (() -> Unit)? = null
)
{

    val linkStyle = SpanStyle(color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)

    var isExpanded by remember { mutableStateOf(false) }
    // Starts false, so before the first layout pass no tap toggles and no label is drawn.
    var hasOverflow by remember { mutableStateOf(false) }

    // With a long-click handler the node stays clickable so long presses work, and the tap lambda
    // checks hasOverflow itself; without one, clickable is disabled until an overflow has been
    // seen.
    val clickableModifier = if (onLongClick != null) {
        modifier
            .combinedClickable(
                onLongClick = onLongClick,
                onClick = { if (hasOverflow) isExpanded = !isExpanded }
            )
            .animateContentSize()
    } else {
        modifier
            .clickable(enabled = hasOverflow) { isExpanded = !isExpanded }
            .animateContentSize()
    }

    Column(
        modifier = clickableModifier
    ) {
        Text(
            text = text,
            color = color,
            maxLines = if (isExpanded) Int.MAX_VALUE else maxLines,
            onTextLayout = { textLayoutResult ->
                if (!hasOverflow) {
                    // Only a false flag is updated, so once an overflow is seen it sticks: after
                    // expanding, the unlimited layout no longer overflows, and without this guard
                    // the flag would fall back to false, hiding the labels and blocking the tap
                    // that collapses the text.
                    hasOverflow = textLayoutResult.didOverflowHeight
                }
            },
            style = style
        )

        // The labels are plain Text inside the clickable Column, so a tap on a label toggles
        // exactly as a tap on the body does.
        if (hasOverflow && isExpanded) {
            Text(
                text = "daha az göster",
                modifier = Modifier.padding(top = 4.dp),
                style = style.copy(
                    color = linkColor,
                    fontWeight = FontWeight.Bold
                )
            )
        }

        if (hasOverflow && !isExpanded) {
            Text(
                text = "...daha fazla oku",
                style = style.copy(
                    color = linkColor,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}

/**
 * The caller passes an AnnotatedString whose USER_ID annotations mark user tags; onUserTagClick
 * receives the annotation tag and its value when a tag is tapped.
 */
@Composable
fun ExpandableClickableText(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    maxLines: Int = 4,
    onUserTagClick: (String, String) -> Unit,
    onLongClick: (() -> Unit)? = null
)
{
    var isExpanded by remember { mutableStateOf(false) }
    // Refreshed from every layout pass rather than latched, so it follows the layout under the
    // current maxLines.
    var hasVisualOverflow by remember { mutableStateOf(false) }
    // Kept so a tap position can be mapped to a character offset; it is null until the first
    // layout, and taps before then do nothing.
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

    val showMoreText = if (isExpanded) "daha az göster" else "...daha fazla göster"
    val showMoreAnnotationTag = "TOGGLE"
    val linkColor = MaterialTheme.colorScheme.secondary

    // Keyed on the text and the two flags, so a new text rebuilds the string.
    val annotatedTextWithToggle = remember(text, isExpanded, hasVisualOverflow) {
        if (hasVisualOverflow) {
            buildAnnotatedString {
                append(text)

                pushStringAnnotation(tag = showMoreAnnotationTag, annotation = "")
                // pushStringAnnotation opens the TOGGLE range at text.length and pop closes it
                // after the label, so the annotation and the style span cover the same characters;
                // for a 120-character text and the 14-character collapse label, both run from 120
                // to 134.
                addStyle(
                    style = style.toSpanStyle().copy(color = linkColor),
                    start = text.length,
                    end = text.length + showMoreText.length
                )
                append(showMoreText)
                pop()
            }
        } else {
            text
        }
    }

    // When collapsed with overflow this shows the plain text, so the toggle annotation exists only
    // in the expanded string; a collapsed tap outside a user tag expands the text instead.
    val textToShow = if (!isExpanded && hasVisualOverflow) text else annotatedTextWithToggle

    Text(
        text = textToShow,
        modifier = modifier
            .pointerInput(textToShow, onLongClick) {
                // The keys restart the gesture block when the shown string or the handler changes;
                // detectTapGestures serves both long press and tap, so no separate clickable is
                // used.
                detectTapGestures(
                    onLongPress = {
                        onLongClick?.invoke()
                    },
                    onTap = { offset ->
                        textLayoutResult?.let { layoutResult ->
                            val position = layoutResult.getOffsetForPosition(offset)

                            // 1. Tap on the show more / show less toggle
                            val showMoreAnnotation = textToShow.getStringAnnotations(
                                tag = showMoreAnnotationTag,
                                start = position,
                                end = position
                            ).firstOrNull()

                            // The toggle is checked first and returns from the tap lambda, so a
                            // tap on the label never reaches the user tag lookup or the expand
                            // step.
                            if (showMoreAnnotation != null) {
                                isExpanded = !isExpanded
                                return@detectTapGestures
                            }

                            // 2. Tap on a user tag
                            val tagAnnotation = textToShow.getStringAnnotations(
                                tag = "USER_ID",
                                start = position,
                                end = position
                            ).firstOrNull()

                            // With start equal to end, getStringAnnotations returns the
                            // annotations whose range covers that offset; a tag with a blank value
                            // is not reported, yet it still counts as a hit and blocks the expand
                            // step.
                            tagAnnotation?.let {
                                if (it.item.isNotBlank()) {
                                    onUserTagClick(it.tag, it.item)
                                }
                            }

                            // A tap off any tag on a collapsed, overflowing text expands it;
                            // nothing here collapses, so once expanded only the toggle annotation
                            // branch sets the flag back to false.
                            if (tagAnnotation == null && !isExpanded && hasVisualOverflow) {
                                isExpanded = true
                            }
                        }
                    }
                )
            },

        maxLines = if (isExpanded) Int.MAX_VALUE else maxLines,
        style = style,
        onTextLayout = { layout ->
            textLayoutResult = layout
            // Remember whether the text was cut off.
            hasVisualOverflow = layout.hasVisualOverflow
        }
    )
}

/*
 * Shows a text field that spots an "@" mention being typed at the cursor and lists up to five
 * matching followers above it. Tapping one swaps the partial mention for the full username. The
 * caller owns the TextFieldValue, and every edit goes back through onValueChange. Each edit is
 * also re-scanned to set the local mentionQuery state, and that state keys a remembered, filtered
 * suggestion list. Picking a suggestion builds a new value, reports it through onValueChange and
 * onMentionAdded, and then clears the query so the list hides.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.ui.theme.Model.Users

@Composable
fun MentionTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    followers: List<Users>,
    placeholder: String = "Yorum yazın... (@ ile etiketle)",
    modifier: Modifier = Modifier,
    onMentionAdded: (Users) -> Unit = {}
) {
    // "@" ile başlayan son kelimeyi bul
    var mentionQuery by remember { mutableStateOf<String?>(null) }

    // Searches back for '@' from the character just before the cursor. The text counts as a
    // mention only if the '@' starts the text or follows whitespace, and the text between the '@'
    // and the cursor has no space. For "hi @ay" with the cursor at 6, atIndex is 3 and the query
    // is "ay". For "mail@x" the '@' follows 'l', so the query is null.
    fun updateMentionQuery(value: TextFieldValue) {
        val text = value.text
        val cursor = value.selection.end
        // With the cursor at 0 the start index is -1, so lastIndexOf returns -1 and the query
        // becomes null.
        val atIndex = text.lastIndexOf('@', cursor - 1)

        mentionQuery = if (atIndex != -1 && (atIndex == 0 || text[atIndex - 1].isWhitespace())) {
            val query = text.substring(atIndex + 1, cursor)
            // A space typed after the name ends the mention and hides the suggestions.
            if (query.contains(' ')) null else query
        } else null
    }

    // Arama ile eşleşen öneriler
    val suggestions = remember(mentionQuery, followers) {
        // The list is rebuilt only when mentionQuery or followers change.
        val query = mentionQuery
        // A bare "@" gives an empty query, which shows no suggestions. Matching is a
        // case-insensitive substring match that keeps the first five followers in list order.
        if (query.isNullOrEmpty()) emptyList()
        else followers.filter { it.username.contains(query, ignoreCase = true) }.take(5)
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {

        // The Column places the suggestion popup directly above the text field.
        Column {
            // Öneri listesi — textfield'ın üstünde gelir
            AnimatedVisibility(
                visible = suggestions.isNotEmpty(),
                enter = androidx.compose.animation.fadeIn(),
                exit = androidx.compose.animation.fadeOut()
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(8.dp, RoundedCornerShape(12.dp))
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .padding(vertical = 4.dp)
                ) {
                    // The list is capped at 180dp tall and scrolls past that.
                    LazyColumn(modifier = Modifier.heightIn(max = 180.dp)) {
                        // Because uid is the item key, each suggested user needs a distinct uid.
                        items(suggestions, key = { it.uid }) { user ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // İmleçten geriye doğru @ ara
                                        val text = value.text
                                        val cursor = value.selection.end
                                        // The search is repeated on the current value at tap time,
                                        // this time without the whitespace check.
                                        val atIndex = text.lastIndexOf('@', cursor - 1)

                                        if (atIndex != -1) {
                                            val before = text.substring(0, atIndex)
                                            val after = text.substring(cursor)
                                            // The text from the '@' up to the cursor becomes
                                            // "@username " and the text after the cursor is kept.
                                            val newText = "$before@${user.username} $after"
                                            // The new cursor is one past the '@', the name and the
                                            // trailing space. For atIndex 3 and "ayse", 3 + 4 + 2
                                            // = 9, the end of "hi @ayse ".
                                            val newCursor = atIndex + user.username.length + 2

                                            onValueChange(
                                                TextFieldValue(
                                                    text = newText,
                                                    selection = TextRange(newCursor)
                                                )
                                            )
                                            // Callback'i çağır
                                            onMentionAdded(user)

                                        }
                                        // This path calls onValueChange directly and never runs
                                        // updateMentionQuery, so the query must be cleared here or
                                        // the list would stay visible.
                                        mentionQuery = null
                                    }
                                    .padding(horizontal = 12.dp, vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The avatar is cropped into a 32dp circle, and the surface color
                                // shows behind it until the image loads.
                                AsyncImage(
                                    model = user.photoUrl,
                                    contentDescription = user.username,
                                    modifier = Modifier
                                        .size(32.dp)
                                        .clip(CircleShape)
                                        .background(MaterialTheme.colorScheme.surface),
                                    contentScale = ContentScale.Crop
                                )
                                Spacer(modifier = Modifier.width(10.dp))
                                // The label repeats the "@" prefix that the mention will insert.
                                Text(
                                    text = "@${user.username}",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            }

            // Asıl TextField
            OutlinedTextField(
                value = value,
                onValueChange = { newValue ->
                    onValueChange(newValue)
                    updateMentionQuery(newValue)
                },
                placeholder = { Text(placeholder) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp)
            )
        }
    }
}

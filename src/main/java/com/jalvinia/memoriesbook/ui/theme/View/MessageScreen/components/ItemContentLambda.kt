/*
 * Draws one tappable 40dp rounded grid cell showing the string at the given index; tapping passes
 * that string to onReaction, then writes false into the shared showEmojiPicker state so anything
 * reading it recomposes.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ItemContentLambda(
    private val items: List<String>,
    private val onReaction: (String) -> Unit,
    private val showEmojiPicker: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // index must lie within items, or this lookup throws IndexOutOfBoundsException; the string
        // is captured here so the click handler reports the same value that was drawn.
        val reaction = items[index]
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // Report the chosen emoji and close the picker.
                    onReaction(reaction)
                    showEmojiPicker.value = false
                },
            contentAlignment = Alignment.Center
        ) {
            Text(reaction, fontSize = 22.sp)
        }
    }
}

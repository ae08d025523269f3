/*
 * Draws one recent-search chip for a lazy-list entry, made of a history icon, the query text and a
 * small close button. Each instance holds the shared items list and two callbacks. invoke reads
 * the item at the given index and wires taps on the chip to the selection callback and taps on the
 * close button to the removal callback. Both callbacks receive the item's displayQuery.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.ui.theme.Model.RecentSearchItem

internal class RecentSearchesItemContent(
    private val items: List<Any?>,
    private val onRecentSearchClick: (String) -> Unit,
    private val onRemoveRecentSearch: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the entry at this index is null or is not a RecentSearchItem, so the
        // list must hold only such items.
        val recent = items[index] as RecentSearchItem
        // The whole chip is clickable and selects the search by its displayed text, not by any
        // separate id.
        Surface(
            onClick = { onRecentSearchClick(recent.displayQuery) },
            shape = RoundedCornerShape(18.dp),
            color = MaterialTheme.colorScheme.surface.copy(alpha = 0.92f),
            tonalElevation = 1.dp,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.10f))
        ) {
            Row(
                modifier = Modifier.padding(start = 12.dp, top = 9.dp, end = 8.dp, bottom = 9.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.History,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.size(15.dp)
                )
                Text(
                    text = recent.displayQuery,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // This nested clickable surface handles its own tap, so pressing the close button
                // removes the search rather than selecting it.
                Surface(
                    onClick = { onRemoveRecentSearch(recent.displayQuery) },
                    modifier = Modifier.size(24.dp),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.85f)
                ) {
                    // The icon fills the 24 dp circle minus 4 dp of padding on each side, which
                    // leaves a 16 dp glyph. Its content description labels the button for
                    // accessibility.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Kaldir",
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(4.dp)
                    )
                }
            }
        }
    }
}

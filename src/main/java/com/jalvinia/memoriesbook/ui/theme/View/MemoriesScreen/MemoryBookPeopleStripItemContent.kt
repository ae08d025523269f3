/*
 * Draws one person group of the people strip by index: a fixed-width clickable column with a
 * circular photo inside a gradient ring, and a one-line name under it. An item counts as selected
 * when its personId equals selectedUserId, and only then does the ring take its colour from
 * sourceAccent. invoke extends LazyItemScope, so it runs inside a lazy list item block.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookPersonGroup

class MemoryBookPeopleStripItemContent(
    private val items: List<MemoryBookPersonGroup>,
    private val selectedUserId: String,
    private val onPersonClick: (MemoryBookPersonGroup) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Throws when index lies outside items, so it must index the same list the lazy list was
        // sized from.
        val group = items[index]
        val isSelected = selectedUserId == group.personId
        // Selected: sourceAccent of the latest entry's source type, or of an empty string when
        // either is null. Unselected: onBackground at 8% alpha.
        val accentColor = if (isSelected) {
            sourceAccent(group.latestEntry?.sourceType.orEmpty())
        } else {
            MaterialTheme.colorScheme.onBackground.copy(alpha = 0.08f)
        }
        // Second gradient stop: 12% alpha when selected, 4% otherwise, so both ends of the
        // selected ring are stronger.
        val neutralTint = MaterialTheme.colorScheme.onBackground.copy(alpha = if (isSelected) 0.12f else 0.04f)

        Column(
            modifier = Modifier
                .width(66.dp)
                .clickable { onPersonClick(group) },
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(60.dp)
                    .clip(CircleShape)
                    .background(
                        Brush.linearGradient(
                            listOf(accentColor, neutralTint)
                        )
                    )
                    .padding(2.dp),
                contentAlignment = Alignment.Center
            ) {
                // The Box's 2dp padding leaves the gradient showing as a ring around this cropped
                // photo. The translucent surfaceVariant background fills the circle whenever no
                // image is drawn.
                AsyncImage(
                    model = group.personPhotoUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
                )
            }

            // Blank names fall back to a fixed placeholder, and long names end in an ellipsis at
            // the 66dp column width.
            Text(
                text = group.personName.ifBlank { "Bilinmeyen" },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onBackground
            )
        }
    }
}

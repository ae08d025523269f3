/*
 * Draws one media-grid cell for an index. A DateHeader item becomes a date separator. A MediaItem
 * becomes a square, cropped image that opens the full-screen image route when tapped. The item
 * list and NavController are fixed when the object is built.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.DateHeader
import com.jalvinia.memoriesbook.ui.theme.Model.MediaGridItem
import com.jalvinia.memoriesbook.ui.theme.Model.MediaItem
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.Util.Separator

import java.net.URLEncoder

internal class ChatMediaGridItemContent(
    private val items: List<MediaGridItem>,
    private val navController: NavController
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        when (val item = items[index]) {
            is DateHeader -> {
                Separator(item.date)
            }

            is MediaItem -> {
                val message = item.message
                // The thumbnail is used only if it is non-blank; otherwise mediaUrl, then
                // storagePath. For example, a thumbnail of "" with a null mediaUrl picks
                // storagePath.
                val displayUrl = message.mediaThumbnailUrl?.takeIf { it.isNotBlank() }
                    ?: message.mediaUrl
                    ?: message.storagePath
                // A tap opens the full media and never the thumbnail.
                val fallbackUrl = message.mediaUrl ?: message.storagePath

                // The 360x360 size is passed only when the thumbnail is null or blank, that is,
                // when displayUrl came from mediaUrl or storagePath.
                FirebaseImage(
                    storagePath = displayUrl,
                    contentDescription = "Gönderilen medya",
                    modifier = Modifier
                        .aspectRatio(1f)
                        .clickable {
                            // The path is URL-encoded twice: "/" becomes %2F on the first pass and
                            // %252F on the second. A null fallback yields an empty route segment.
                            val encoded = URLEncoder.encode(fallbackUrl ?: "", "UTF-8")
                            navController.navigate("full_screen_image/${URLEncoder.encode(encoded, "UTF-8")}")
                        },
                    size = if (message.mediaThumbnailUrl.isNullOrBlank()) "360x360" else null,
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

/*
 * Draws the captured item at a given index as a 64dp thumbnail with rounded corners. Each item in
 * the list is a Uri paired with a flag that marks it as a video. A tap wraps that one item in a
 * StoryMediaItem and passes it to the callback. Video items also get a dimmed, round play badge in
 * the centre of the image.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.StoryMediaItem

/** Thumbnail of a captured item; tapping it opens the item in the story preview. */
internal class CameraViewItemContent(
    private val items: List<Pair<Uri, Boolean>>,
    private val onOpenStoryPreview: (List<StoryMediaItem>) -> Unit
) {

    /**
     * Marked as an operator so callers can call the instance like a function. An index outside the
     * items list throws IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(index: Int) {
        val (uri, isVideo) = items[index]

        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // The preview gets a list with just this one item, not the whole strip. The
                    // kind string is "video" when the flag is true and "image" otherwise.
                    onOpenStoryPreview(
                        listOf(
                            StoryMediaItem(
                                uri.toString(),
                                if (isVideo)
                                    "video" else "image"
                            )
                        )
                    )
                }
        ) {

            // Crop scales the image to cover the whole box and trims what spills over. The outer
            // clip then rounds the corners.
            AsyncImage(
                model = uri,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            if (isVideo) {

                // The badge is a 22dp half-transparent black circle around a 14dp white icon. That
                // leaves (22 - 14) / 2 = 4dp of margin on each side.
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(22.dp)
                        .background(
                            color =
                                Color.Black.copy(alpha = 0.5f),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {

                    Icon(
                        painter = painterResource(
                            R.drawable.ic_play_circle
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}

/*
 * Shows a list of storage paths as a swipeable pager with one cropped image per page. The pager
 * state reads the page count from the list, and each page reports its own index on tap. A counter
 * in the corner reads the pager's current page, so it updates as the user swipes. One flag marks
 * the whole list as video and adds a play mark over every page.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage

/**
 * A post's media as a pager; a tap hands back the page's index, and "2/3" marks the page. A video
 * shows a frame of itself (the image loader's video frame decoder) under the play mark.
 */
@Composable
fun MediaContent(
    items: List<String>,
    onClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    isVideo: Boolean = false
) {
    // The count lambda is read by the pager, so a longer or shorter list changes the page count;
    // an empty list gives no pages and, below, no counter.
    val pagerState = rememberPagerState { items.size }
    Box(modifier = modifier) {
        // The page index is both the list index and the value passed to onClick.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            // The page itself carries the description, so it stays reachable while the image loads.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onClick(page) }
                    .semantics { contentDescription = "Gönderi medyası ${page + 1}" }
            ) {
                // Crop fills the whole page, cutting the edges of images whose shape differs from
                // the page.
                FirebaseImage(
                    storagePath = items[page],
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
                // A single flag for the whole list, so either every page shows the play mark or
                // none does.
                if (isVideo) {
                    // Centred, 64dp, and slightly translucent white so it stays visible on light
                    // frames.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_play_video),
                        contentDescription = "Videoyu Oynat",
                        modifier = Modifier.align(Alignment.Center).size(64.dp),
                        tint = Color.White.copy(alpha = 0.9f)
                    )
                }
            }
        }
        // Only for two or more items; on the third of three the current page is 2 and the counter
        // reads "3/3".
        if (items.size > 1) {
            // The first padding keeps the chip 8dp from the corner, the background fills only
            // inside it, and the last padding spaces the text within the chip.
            Text(
                text = "${pagerState.currentPage + 1}/${items.size}",
                color = Color.White,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                    .padding(horizontal = 8.dp, vertical = 2.dp)
            )
        }
    }
}

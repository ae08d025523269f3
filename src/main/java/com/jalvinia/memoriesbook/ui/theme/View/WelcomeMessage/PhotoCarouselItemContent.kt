/*
 * Draws one photo of a carousel in a lazy list. The slot's index picks a URI string from the held
 * list. Coil's AsyncImage then loads that URI into a fixed 220 by 140 dp box with rounded corners.
 */
package com.jalvinia.memoriesbook.ui.theme.View.WelcomeMessage

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

internal class PhotoCarouselItemContent(
    private val items: List<String>
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException unless index is below items.size.
        val uri: String = items[index]
        // Crop scales the image to cover the whole box and cuts off any overflow. The 14 dp clip
        // then rounds the corners.
        AsyncImage(
            model = uri,
            contentDescription = null,
            modifier = Modifier
                .width(220.dp)
                .height(140.dp)
                .clip(RoundedCornerShape(14.dp)),
            contentScale = ContentScale.Crop
        )
    }
}

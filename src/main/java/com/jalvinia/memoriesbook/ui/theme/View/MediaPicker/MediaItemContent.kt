/*
 * Draws one grid cell. AsyncImage loads the Uri at the index into a square, cropped tile. The tile
 * gets a border when its Uri equals the shared selectedUri. Tapping the tile writes its Uri into
 * selectedUri through SelectUriAction, which moves the border to that cell.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

import android.net.Uri
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

internal class MediaItemContent(
    private val items: List<Uri>,
    private val selectedUri: MutableState<Uri?>,
) {
    @Composable
    fun Content(index: Int) {
        val uri = items[index]
        // Reading selectedUri.value here makes the cell recompose whenever the selection changes.
        val isSelected = uri == selectedUri.value

        AsyncImage(
            model = uri,
            contentDescription = null,
            modifier = Modifier
                .padding(1.dp)
                .aspectRatio(1f)
                .then(
                    if (isSelected) Modifier.border(
                        2.dp, Color(
                            0xFF5B8DF0
                        )
                    ) else Modifier
                )
                .clickable(onClick = remember(uri) { SelectUriAction(uri, selectedUri) }),
            contentScale = ContentScale.Crop
        )
    }
}

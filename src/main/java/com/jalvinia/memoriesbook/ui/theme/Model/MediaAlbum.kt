/*
 * Holds one album's id, name, optional cover image and item count.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import android.net.Uri

data class MediaAlbum(
    val id: String,
    val name: String,
    val coverUri: Uri?,
    val count: Int
)

/*
 * Describes one image or video; durationMs defaults to zero and both bucket fields to empty
 * strings.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import android.net.Uri

const val RECENT_ALBUM_ID = "__recent__"

data class GalleryMedia(
    val uri: Uri,
    val id: Long,
    val isVideo: Boolean,
    val dateAddedSec: Long,
    val durationMs: Long = 0L,
    val bucketId: String = "",
    val bucketName: String = ""
)

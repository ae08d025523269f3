/*
 * Immutable snapshot of the media picker screen: access state, albums, chosen album and filter,
 * grid items and selection.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.GalleryGridItem
import com.jalvinia.memoriesbook.ui.theme.Model.GalleryMedia
import com.jalvinia.memoriesbook.ui.theme.Model.MediaAlbum
import com.jalvinia.memoriesbook.ui.theme.Model.MediaTypeFilter
import com.jalvinia.memoriesbook.ui.theme.Util.VisualMediaPermissionState

data class MediaPickerUiState(
    val isLoading: Boolean = true,
    val access: VisualMediaPermissionState = VisualMediaPermissionState(false, false, false),
    val albums: List<MediaAlbum> = emptyList(),
    val selectedAlbumId: String = "__recent__",
    val typeFilter: MediaTypeFilter = MediaTypeFilter.PHOTOS,
    val items: List<GalleryGridItem> = emptyList(),
    val selected: List<GalleryMedia> = emptyList(),
    val focused: GalleryMedia? = null,
    val maxSelection: Int = 1,
    val allowVideo: Boolean = true
) {
    /**
     * Name of the album whose id matches selectedAlbumId; "En Son" if none matches, as when albums
     * is still empty.
     */
    val selectedAlbumName: String
        get() = albums.firstOrNull { it.id == selectedAlbumId }?.name ?: "En Son"

    /**
     * True only when maxSelection exceeds 1, so the default of 1 means a single pick.
     */
    val allowMultiple: Boolean
        get() = maxSelection > 1
}

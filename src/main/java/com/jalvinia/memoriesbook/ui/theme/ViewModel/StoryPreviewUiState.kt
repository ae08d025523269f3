package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.OverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.StoryLayoutType
import com.jalvinia.memoriesbook.ui.theme.Model.StoryMediaItem

/**
 * isLoading, isSharing and errorMessage are separate fields, so nothing here stops more than one being
 * set at once.
 */
data class StoryPreviewUiState(
    val isLoading: Boolean = false,
    val isSharing: Boolean = false,
    val errorMessage: String? = null,
    val mediaItems: List<StoryMediaItem> = emptyList(),
    val selectedMediaIndex: Int = 0,
    val layoutType: StoryLayoutType = StoryLayoutType.SINGLE,
    val overlays: List<OverlayItem> = emptyList(),
    val selectedOverlayId: String? = null,
    val isDraggingOverlay: Boolean = false,
    val isOverlayOverTrashCan: Boolean = false
) {
    /**
     * Returns null instead of throwing when selectedMediaIndex is outside mediaItems, such as the
     * default index 0 on an empty list or a negative index.
     */
    val selectedMedia: StoryMediaItem?
        get() = mediaItems.getOrNull(selectedMediaIndex)
}

/*
 * Immutable story viewer screen state; by default it is loading, with no group, no next group, no
 * viewers and sound not muted.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.StoryGroup
import com.jalvinia.memoriesbook.ui.theme.Model.StoryViewer

data class StoryViewerState(
    val storyGroup: StoryGroup? = null,
    val isLoading: Boolean = true,
    val viewers: List<StoryViewer> = emptyList(),
    val isFetchingViewers: Boolean = false,
    val isStoryMuted: Boolean = false,
    val nextStoryGroup: StoryGroup? = null
)

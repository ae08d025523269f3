/*
 * Turns a Photo or Video StoryResult into one StoryMediaItem, tagging its Uri string as "image" or
 * "video". It then passes a one-item list to openStoryPreview.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.StoryMediaItem
import com.jalvinia.memoriesbook.ui.theme.ViewModel.StoryResult

private fun storyResultPreview(
    result: StoryResult,
    openStoryPreview: (List<StoryMediaItem>) -> Unit
) {
    val media = when (result) {
        is StoryResult.Photo ->
            StoryMediaItem(result.uri.toString(), "image")

        is StoryResult.Video ->
            StoryMediaItem(result.uri.toString(), "video")
    }
    openStoryPreview(listOf(media))
}

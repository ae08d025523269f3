/*
 * Tags a story item's Uri as either photo or video.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.net.Uri

sealed class StoryResult {
    data class Photo(val uri: Uri) : StoryResult()
    data class Video(val uri: Uri) : StoryResult()
}

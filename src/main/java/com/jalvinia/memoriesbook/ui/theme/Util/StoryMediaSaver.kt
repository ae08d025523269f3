/*
 * Queues a download of a story's media into the device's shared Movies or Pictures folder through
 * the system DownloadManager, and reports a bad link or a failed enqueue as a failed Result rather
 * than throwing.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.jalvinia.memoriesbook.ui.theme.Model.Story
import java.util.Locale

object StoryMediaSaver {
    fun saveStoryToGallery(
        context: Context,
        story: Story
    ): Result<Unit> = runCatching {
        val mediaUri = Uri.parse(story.storyUrl)
        // Only http and https links pass, compared in lowercase so "HTTPS" is accepted; a string
        // with no scheme fails here, and runCatching turns the thrown exception into
        // Result.failure.
        require(mediaUri.scheme?.lowercase(Locale.ROOT) in setOf("http", "https")) {
            "Hikaye medyasi indirilebilir bir baglanti icermiyor."
        }

        // Any mediaType other than exactly "video" is saved as a JPEG image.
        val isVideo = story.mediaType == "video"
        val extension = if (isVideo) "mp4" else "jpg"
        val mimeType = if (isVideo) "video/mp4" else "image/jpeg"
        val directory = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
        // For example, storyId "abc" on a video gives "memories_story_abc.mp4"; a blank id falls
        // back to the current millisecond time so the name is still filled.
        val displayName = "memories_story_${story.storyId.ifBlank { System.currentTimeMillis().toString() }}.$extension"

        val request = DownloadManager.Request(mediaUri)
            .setTitle("Hikaye kaydediliyor")
            .setDescription("Hikaye galerine indiriliyor.")
            .setMimeType(mimeType)
            .setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            )
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(false)
            .setDestinationInExternalPublicDir(directory, "MemoriesBook/$displayName")

        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Success only means the request was queued, not that the file arrived; the download id
        // returned here is dropped.
        manager.enqueue(request)
    }
}

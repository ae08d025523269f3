/*
 * Queues each http or https media URL of a post with the system DownloadManager, saving it in a
 * MemoriesBook folder under the public Movies or Pictures directory. The post's mediaType sets one
 * extension, MIME type and folder for all of its URLs. The call returns the number of queued
 * downloads, wrapped in a Result.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import java.util.Locale

object PostMediaSaver {
    /**
     * Any exception thrown here, including the require failures, becomes a failed Result instead
     * of propagating.
     */
    fun savePostMediaToGallery(context: Context, post: Posts): Result<Int> = runCatching {
        val mediaUrls = post.mediaUrls.filter { it.isNotBlank() }
        require(mediaUrls.isNotEmpty()) { "Kaydedilecek medya bulunamadı." }

        val isVideo = post.mediaType == "video"
        val extension = if (isVideo) "mp4" else "jpg"
        val mimeType = if (isVideo) "video/mp4" else "image/jpeg"
        val galleryDirectory = if (isVideo) {
            Environment.DIRECTORY_MOVIES
        } else {
            Environment.DIRECTORY_PICTURES
        }
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // A blank documentId falls back to the current time in milliseconds, so file names never
        // have an empty id segment.
        val safeDocumentId = post.documentId.takeIf { it.isNotBlank() } ?: System.currentTimeMillis().toString()

        var queuedCount = 0
        mediaUrls.forEachIndexed { index, url ->
            val uri = Uri.parse(url)
            val scheme = uri.scheme?.lowercase(Locale.ROOT)
            // Other schemes, such as content or file URIs, are skipped and not counted.
            if (scheme == "http" || scheme == "https") {
                val fileName = buildString {
                    append("memories_post_")
                    append(safeDocumentId)
                    // Only multi-item posts get an index suffix: post abc with two URLs yields
                    // memories_post_abc_0.jpg and memories_post_abc_1.jpg, while a single URL
                    // gives memories_post_abc.jpg.
                    if (mediaUrls.size > 1) {
                        append("_")
                        append(index)
                    }
                    append(".")
                    append(extension)
                }

                val request = DownloadManager.Request(uri)
                    .setTitle("Gönderi kaydediliyor")
                    .setDescription("Gönderi galerine indiriliyor.")
                    .setMimeType(mimeType)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(false)
                    .setDestinationInExternalPublicDir(galleryDirectory, "MemoriesBook/$fileName")

                downloadManager.enqueue(request)
                queuedCount++
            }
        }

        // Fails when every URL was skipped for its scheme, even though the filtered list was not
        // empty.
        require(queuedCount > 0) { "Medya indirilebilir bir bağlantı içermiyor." }
        queuedCount
    }
}

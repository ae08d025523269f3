/*
 * Queues a GIF download into the public Pictures folder through the system DownloadManager, and
 * reports any failure as a Result instead of throwing.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import java.util.Locale

object GifMediaSaver {
    fun saveGifToGallery(context: Context, gifUrl: String, gifId: String): Result<Unit> {
        return runCatching {
            val uri = Uri.parse(gifUrl)
            val scheme = uri.scheme?.lowercase(Locale.ROOT)
            // Only http and https links pass; any other scheme makes require throw, and
            // runCatching turns that into a failure Result.
            require(scheme == "http" || scheme == "https") {
                "Bu GIF şu anda indirilebilir bir bağlantı içermiyor."
            }

            // A blank id falls back to the current epoch milliseconds, so the file name is never
            // just the prefix.
            val safeId = gifId.ifBlank { System.currentTimeMillis().toString() }
            val fileName = "memories_gif_${safeId}.gif"
            val request = DownloadManager.Request(uri)
                .setTitle("GIF kaydediliyor")
                .setDescription("GIF galerine indiriliyor.")
                .setMimeType("image/gif")
                .setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(false)
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_PICTURES,
                    "MemoriesBook/Gifs/$fileName"
                )

            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Success only means the request was queued; the returned download id is dropped, so
            // completion is not tracked here.
            downloadManager.enqueue(request)
        }
    }
}

/*
 * Reads one video frame as a bitmap to use as a thumbnail. It logs the error and returns null if
 * the video cannot be opened or decoded.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log

import androidx.compose.runtime.State

internal fun loadVideoThumbnail(
    context: Context,
    timeMs: Long,
    videoUri: State<Uri?>
): Bitmap? {
    val retriever = MediaMetadataRetriever()
    try {
        retriever.setDataSource(context, videoUri.value)
        // getFrameAtTime takes microseconds, hence the conversion, and it returns the nearest sync
        // frame.
        return retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
    } catch (e: Exception) {
        Log.e("ThumbnailCreation", "Kapak oluşturulamadı", e)
        return null
    } finally {
        // Runs on both success and failure.
        retriever.release()
    }
}

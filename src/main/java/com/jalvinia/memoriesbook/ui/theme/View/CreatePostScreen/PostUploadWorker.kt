/*
 * Uploads a video to a per-user temporary storage path, reporting progress, and returns its
 * download URL paired with that path. Listener progress passes through a channel to a coroutine
 * that skips repeats; the channel closes after the upload so that coroutine ends before the URL
 * fetch.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import android.net.Uri
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.util.UUID

suspend fun PostUploadWorker.uploadVideoTempAndGetUrl(
    uid: String,
    uri: Uri,
    onProgress: suspend (Int) -> Unit
): Pair<String, String> = coroutineScope {
    val videoPath = "temp_video_ingest/$uid/${UUID.randomUUID()}.mp4"
    val videoRef = storage.reference.child(videoPath)
    // Conflated, so trySend never blocks and a slow onProgress sees only the latest percent.
    val progressChannel = Channel<Int>(Channel.CONFLATED)

    val uploadTask = videoRef.putFile(uri)

    uploadTask.addOnProgressListener { snapshot ->
        val progress = snapshot.totalByteCount?.takeIf { it > 0L }?.let { totalBytes ->
            ((snapshot.bytesTransferred * 100) / totalBytes).toInt()
        }
        if (progress != null) {
            progressChannel.trySend(progress)
        }
    }

    // Forwards only changed percentages to the caller
    val progressJob = launch {
        var lastSentProgress = -1
        for (progress in progressChannel) {
            if (progress != lastSentProgress) {
                onProgress(progress)
                lastSentProgress = progress
            }
        }
    }

    try {
        uploadTask.await()
    } finally {
        progressChannel.close()
    }
    progressJob.join()

    val url = videoRef.downloadUrl.await().toString()
    url to videoPath
}

@file:JvmName("VideoPlaybackViewModelKt")

package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.google.firebase.Firebase
import com.google.firebase.storage.storage

import kotlinx.coroutines.tasks.await

internal suspend fun resolvePlayableVideoUrl(rawVideoUrl: String): ResolvedVideoSource {
    return when {
        rawVideoUrl.startsWith("https://", ignoreCase = true) ||
                rawVideoUrl.startsWith("http://", ignoreCase = true) -> {
            ResolvedVideoSource(
                url = rawVideoUrl,
                sourceType = "direct_download_url"
            )
        }

        rawVideoUrl.startsWith("gs://", ignoreCase = true) -> {
            val storageRef = Firebase.storage.getReferenceFromUrl(rawVideoUrl)
            val downloadUrl = storageRef.downloadUrl.await()
            ResolvedVideoSource(
                url = downloadUrl.toString(),
                sourceType = "gs_storage_url"
            )
        }

        else -> {
            // Only one leading slash is removed: "/videos/a.mp4" becomes the root child
            // "videos/a.mp4".
            val normalizedPath = rawVideoUrl.removePrefix("/")
            val storageRef = Firebase.storage.reference.child(normalizedPath)
            val downloadUrl = storageRef.downloadUrl.await()
            ResolvedVideoSource(
                url = downloadUrl.toString(),
                sourceType = "storage_path"
            )
        }
    }
}

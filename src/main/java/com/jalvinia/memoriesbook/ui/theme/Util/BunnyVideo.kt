package com.jalvinia.memoriesbook.ui.theme.Util

import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.tasks.await

object BunnyVideo {

    /** Bunny Stream CDN hostname. */
    const val CDN_HOSTNAME = "video-cdn.example"

    const val STATUS_READY = "ready"
    const val STATUS_PROCESSING = "processing"
    const val STATUS_FAILED = "failed"

    /**
     * Builds the CDN playlist path for a GUID, used when the function omits hlsUrl.
     */
    fun hlsUrl(guid: String): String =
        "https://$CDN_HOSTNAME/$guid/playlist.m3u8"

    fun thumbnailUrl(guid: String): String =
        "https://$CDN_HOSTNAME/$guid/thumbnail.jpg"

    data class IngestResult(
        val videoGuid: String,
        val hlsUrl: String,
        val thumbnailUrl: String
    )

    /**
     * Sends a video URL to Bunny Stream through a cloud function; missing HLS and thumbnail
     * URLs fall back to the CDN paths for the returned video GUID.
     */
    suspend fun ingestFromUrl(sourceUrl: String, title: String): IngestResult {
        val data = hashMapOf(
            "sourceUrl" to sourceUrl,
            "title" to title
        )
        /**
         * The callable is looked up in the europe-west1 region, so it must be deployed there.
         */
        val response = FirebaseFunctions.getInstance("europe-west1")
            .getHttpsCallable("createBunnyIngest")
            .call(data)
            .await()

        /**
         * Throws ClassCastException if the function returns something other than a map.
         */
        @Suppress("UNCHECKED_CAST")
        val payload = response.data as Map<String, Any?>

        /**
         * A missing or non-string videoGuid throws IllegalStateException; the other two fields
         * fall back to CDN paths.
         */
        val videoGuid = payload["videoGuid"] as? String ?: error("Bunny videoGuid alınamadı.")
        return IngestResult(
            videoGuid = videoGuid,
            hlsUrl = payload["hlsUrl"] as? String ?: hlsUrl(videoGuid),
            thumbnailUrl = payload["thumbnailUrl"] as? String ?: thumbnailUrl(videoGuid)
        )
    }
}

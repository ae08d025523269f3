/*
 * Uploads a story in the background and saves it as one document in the Firestore stories
 * collection. It decodes the media items and overlays from the work input. Each video goes to a
 * temporary Storage path, and its download URL is passed to BunnyVideo for ingest. Every other
 * item is uploaded to Storage. Progress is published with setProgress as 0–100: uploads share the
 * first 90 and the Firestore write reaches 100. Exceptions inside the try are retried until
 * runAttemptCount reaches MAX_UPLOAD_ATTEMPTS.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.core.net.toUri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.jalvinia.memoriesbook.ui.theme.Util.BunnyVideo
import com.jalvinia.memoriesbook.ui.theme.Util.StoryUploadSerializer
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.firestore
import com.google.firebase.storage.storage

import java.net.URL
import java.util.Date
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Hikaye paylaşımını arka planda yapan WorkManager worker'ı.
 *
 * - Video öğeleri Bunny Stream'e gönderilir (HLS URL'i depolanır). İlk videonun
 *   GUID'i `videoGuid` olarak dokümana yazılır.
 * - Görseller Firebase Storage'a yüklenir.
 * - Sonuç `mediaItems` listesi + geriye dönük uyum için ilk öğenin tek-öğe alanları
 *   + `overlays` ile `stories` koleksiyonuna tek bir doküman olarak yazılır.
 */
class StoryUploadWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    /**
     * These Firebase instances are read once per worker object and shared by doWork and both
     * upload helpers.
     */
    private val storage = Firebase.storage
    private val firestore = Firebase.firestore
    private val auth = Firebase.auth

    override suspend fun doWork(): Result {
        val mediaItemsJson = inputData.getString(KEY_MEDIA_ITEMS_JSON)
        val overlaysJson   = inputData.getString(KEY_OVERLAYS_JSON)
        // A missing layout type is stored as "single".
        val layoutType     = inputData.getString(KEY_LAYOUT_TYPE) ?: "single"
        val thumbnailUri   = inputData.getString(KEY_THUMBNAIL_URI)

        // With no signed-in user the work fails at once and is not retried, because this return is
        // outside the try.
        val userId = auth.currentUser?.uid ?: return Result.failure()
        val mediaItems = StoryUploadSerializer.decodeMediaItems(mediaItemsJson)
        // This check also makes the later mediaItemsData.first() call valid, since every decoded
        // item adds one map.
        if (mediaItems.isEmpty()) return Result.failure()

        try {
            setProgress(progressData(0, thumbnailUri))

            val mediaItemsData = mutableListOf<Map<String, Any?>>()
            var videoGuid: String? = null
            var bunnyTempPath: String? = null

            mediaItems.forEachIndexed { index, item ->
                val downloadUrl = if (item.mediaType == "video") {
                    // Each item gets an equal slice of 0–90, using integer division. With 3 items,
                    // index 1 starts at 30 with a span of 30, so 50% uploaded reports 30 +
                    // 30*50/100 = 45.
                    val segmentStart = 90 * index / mediaItems.size
                    // With 7 items the span is 12 and the last slice ends at 89. The progress
                    // after the item still reports 90 * 7 / 7 = 90, and coerceIn keeps the slice
                    // values at or below 90.
                    val segmentSpan = 90 / mediaItems.size
                    val tempVideoUrlResult = uploadVideoTempAndGetUrl(
                        localUri = item.source.toUri(),
                        userId = userId
                    ) { segmentProgress ->
                        setProgress(progressData(
                            (segmentStart + segmentSpan * segmentProgress / 100).coerceIn(0, 90),
                            thumbnailUri
                        ))
                    }
                    // The first value is the temporary download URL that Bunny ingests from. The
                    // second is the Storage path of that temporary file.
                    val tempVideoUrl = tempVideoUrlResult.first
                    val uniqueVideoTitle = "story_${userId}_${System.currentTimeMillis()}"
                    val bunnyVideoIngestResult = BunnyVideo.ingestFromUrl(
                        sourceUrl = tempVideoUrl,
                        title = uniqueVideoTitle
                    )
                    // Only the first video's GUID and temp path go into the document. Later videos
                    // contribute only their HLS URL in mediaItems.
                    if (videoGuid == null) {
                        videoGuid = bunnyVideoIngestResult.videoGuid
                        bunnyTempPath = tempVideoUrlResult.second
                    }
                    // Bunny Stream HLS URL'i
                    bunnyVideoIngestResult.hlsUrl
                } else {
                    // Non-video items go straight to Storage, and their download URL becomes the
                    // item's url.
                    uploadMediaToStorage(item.source.toUri(), userId, item.mediaType)
                }

                // Medya yüklemesi/Bunny işlemesi toplam ilerlemenin ~%90'ını kapsar; kaydetme ~%10.
                setProgress(progressData(90 * (index + 1) / mediaItems.size, thumbnailUri))
                // Items are appended in input order, so mediaItems keeps the sender's order and
                // its first entry becomes the primary.
                mediaItemsData += mapOf(
                    "url" to downloadUrl,
                    "mediaType" to item.mediaType,
                    "zoom" to item.zoom,
                    "offsetX" to item.offsetX,
                    "offsetY" to item.offsetY,
                    "rotation" to item.rotation,
                    "filterName" to item.filterName,
                    "contentScaleMode" to item.contentScaleMode
                )
            }

            // Overlays are decoded only after every upload has succeeded.
            val overlaysData = StoryUploadSerializer.decodeOverlaysToMaps(overlaysJson)

            val primary = mediaItemsData.first()  // geriye dönük uyum: tek öğe alanları

            // expiresAt is 24L * 60 * 60 * 1000 = 86,400,000 ms after the current time, one day
            // later.
            val storyMetadata = hashMapOf<String, Any?>(
                "userId" to userId,
                "storyUrl" to primary["url"] as String,            // geriye dönük uyum (primary)
                "mediaType" to primary["mediaType"] as String,     // geriye dönük uyum (primary)
                "layoutType" to layoutType,
                "mediaItems" to mediaItemsData,
                "timestamp" to Date(System.currentTimeMillis()),
                "expiresAt" to Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000),
                "overlays" to overlaysData
            )
            // The video fields are written only when at least one video was ingested. Image-only
            // stories get no videoStatus.
            if (videoGuid != null) {
                storyMetadata["videoGuid"] = videoGuid
                storyMetadata["videoStatus"] = "processing"
                bunnyTempPath?.let { storyMetadata["bunnyTempPath"] = it }
            }
            // add creates a document with a generated ID, so each successful run writes a new
            // document.
            firestore.collection("stories").add(storyMetadata).await()

            setProgress(progressData(100, thumbnailUri))
            return Result.success()
        } catch (exception: Exception) {
            Log.e("StoryUploadWorker", "Hikaye yüklenemedi", exception)
            // Sınırsız döngüyü önlemek için belirli bir denemeden sonra kalıcı başarısızlık döner.
            return if (runAttemptCount < MAX_UPLOAD_ATTEMPTS) {
                Log.w("StoryUploadWorker", "Yeniden denenecek (deneme ${runAttemptCount + 1}/$MAX_UPLOAD_ATTEMPTS).")
                Result.retry()
            } else Result.failure()
        }
    }

    /** Bir medya öğesini Firebase Storage'a yükler ve indirme URL'ini döner. */
    private suspend fun uploadMediaToStorage(mediaUri: Uri, userId: String, mediaType: String): String {
        // Only the type "image" gets a jpg extension; every other type is named as mp4.
        val fileExtension = if (mediaType == "image") "jpg" else "mp4"
        // The random UUID gives each upload a new object name under the user's folder.
        val fileName = "${mediaType}_${UUID.randomUUID()}.$fileExtension"
        val storageReference = storage.reference.child("stories/$userId/$fileName")
        // The scheme check ignores case. An http(s) source is read fully into memory on the IO
        // dispatcher and sent with putBytes; any other URI is passed to putFile.
        val isRemote = mediaUri.scheme?.lowercase() == "http" || mediaUri.scheme?.lowercase() == "https"
        if (isRemote) {
            val bytes = withContext(Dispatchers.IO) { URL(mediaUri.toString()).openStream().use { it.readBytes() } }
            storageReference.putBytes(bytes).await()
        } else {
            storageReference.putFile(mediaUri).await()
        }
        // The download URL is requested only after the upload task has completed.
        return storageReference.downloadUrl.await().toString()
    }

    /**
     * Videoyu Bunny ingest için Storage'ın geçici yoluna yükler; indirme URL'ini ve geçici yolu
     * döner, yükleme ilerlemesini [onProgress] ile raporlar. İlerleme, UploadTask'in listener'ından
     * bir Channel üzerinden askıya alınabilen bir toplayıcıya aktarılır; listener coroutine
     * olmadığı için onProgress orada doğrudan çağrılamaz.
     */
    private suspend fun uploadVideoTempAndGetUrl(
        localUri: Uri,
        userId: String,
        onProgress: suspend (Int) -> Unit
    ): Pair<String, String> = coroutineScope {
        // A random name under temp_video_ingest keeps concurrent ingests apart. The path is
        // returned so the caller can record it as bunnyTempPath.
        val tempPath = "temp_video_ingest/$userId/${UUID.randomUUID()}.mp4"
        val storageReference = storage.reference.child(tempPath)
        val isRemote = localUri.scheme?.lowercase() == "http" || localUri.scheme?.lowercase() == "https"
        val task = if (isRemote) {
            val bytes = withContext(Dispatchers.IO) { URL(localUri.toString()).openStream().use { it.readBytes() } }
            storageReference.putBytes(bytes)
        } else {
            storageReference.putFile(localUri)
        }

        // A conflated channel keeps only the newest percentage, so trySend from the listener never
        // waits on the collector.
        val progressChannel = Channel<Int>(Channel.CONFLATED)
        task.addOnProgressListener { snapshot ->
            val total = snapshot.totalByteCount
            // The total > 0 check avoids dividing by zero. For example, 5 MB sent of 20 MB reports
            // 100*5/20 = 25.
            if (total > 0) progressChannel.trySend((100 * snapshot.bytesTransferred / total).toInt())
        }
        val collector = launch {
            var last = -1
            // Repeated percentages are skipped, so onProgress and setProgress run once per new
            // value.
            for (percent in progressChannel) { if (percent != last) { last = percent; onProgress(percent) } }
        }
        try {
            task.await()
        } finally {
            // The channel is closed in finally so the collector's loop ends whether the upload
            // succeeds or throws, and coroutineScope can then finish.
            progressChannel.close()
        }
        // Joining ensures every pending progress value has been reported before the URL is fetched
        // and returned.
        collector.join()
        val downloadUrl = storageReference.downloadUrl.await().toString()
        downloadUrl to tempPath
    }

    /** İlerleme yüzdesini, küçük resim URI'sini ve medya türünü taşıyan Data üretir. */
    private fun progressData(progress: Int, thumbnailUriString: String?): Data =
        workDataOf(
            "PROGRESS" to progress,
            KEY_THUMBNAIL_URI to thumbnailUriString,
            "MEDIA_KIND" to "story"
        )

    companion object {
        // These input keys must match the keys used to build the worker's input Data, or doWork
        // reads nulls.
        const val KEY_MEDIA_ITEMS_JSON = "MEDIA_ITEMS_JSON"
        const val KEY_OVERLAYS_JSON   = "OVERLAYS_JSON"
        const val KEY_LAYOUT_TYPE     = "LAYOUT_TYPE"
        const val KEY_THUMBNAIL_URI   = "THUMBNAIL_URI"

        // Sınırsız yeniden deneme döngüsünü önlemek için üst sınır.
        const val MAX_UPLOAD_ATTEMPTS = 3
        const val TAG_STORY = "story_upload"
        const val TAG_MEDIA = "media_upload"
    }
}

/*
 * Runs a post upload in the background under WorkManager. It reads the post fields from the
 * worker's input data, then uploads each image as a resized base plus a 360px variant, or uploads
 * a video to a temporary Storage path that BunnyVideo ingests from. It then uploads a thumbnail
 * and writes one document to the Firestore "posts" collection. Progress goes out through
 * setProgress as a PROGRESS value up to 100, always paired with the caller's THUMBNAIL_URI string.
 * Any exception after the sign-in and file checks becomes a retry until runAttemptCount reaches
 * MAX_UPLOAD_ATTEMPTS, and a failure after that.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import androidx.core.net.toUri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.jalvinia.memoriesbook.ui.theme.Model.CommentPrivacyRules
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Util.BunnyVideo
import com.jalvinia.memoriesbook.ui.theme.Util.MediaVariantUploader
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.firestore
import com.google.firebase.storage.storage
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.UUID

/**
 * Background post upload: media to Storage / Bunny, then the post document to Firestore.
 */
class PostUploadWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    val storage = Firebase.storage
    private val firestore = Firebase.firestore
    private val auth = Firebase.auth

    // ── Original file upload to Storage ───────────────────────────────────────

    private suspend fun uploadOriginalFileAndGetUrl(
        uri: Uri,
        mediaType: String,
        uid: String
    ): String {
        // Only the exact string "video" gives an mp4 extension; any other media type is stored as
        // jpg.
        val ext = if (mediaType == "video") "mp4" else "jpg"
        // A random UUID name keeps repeated uploads of the same Uri from overwriting each other
        // under the user's folder.
        val path = "media/$uid/${UUID.randomUUID()}.$ext"
        val ref = storage.reference.child(path)
        ref.putFile(uri).await()
        return ref.downloadUrl.await().toString()
    }

    /**
     * Returns the download URL together with the Storage path, so the caller can hand the URL to
     * Bunny and record the path on the post. Progress here is simulated rather than measured from
     * the upload.
     */
    private suspend fun uploadVideoTempAndGetUrl(
        uri: Uri,
        uid: String,
        onProgress: suspend (Int) -> Unit
    ): Pair<String, String> = coroutineScope {
        val done = java.util.concurrent.atomic.AtomicBoolean(false)
        val progressJob = launch {
            var pct = 0
            // The ticker emits 0, 2, 4 … 84, one value every 400 ms, and stops early once the
            // upload marks done. It never reports 85 itself.
            while (!done.get() && pct < 85) {
                onProgress(pct)
                delay(400)
                pct += 2
            }
        }
        try {
            val path = "temp-bunny-uploads/$uid/${UUID.randomUUID()}.mp4"
            val ref = storage.reference.child(path)
            ref.putFile(uri).await()
            val url = ref.downloadUrl.await().toString()
            url to path
        } finally {
            // This runs whether the upload succeeds or throws, so the ticker always stops and 85
            // is always reported. An exception still propagates to doWork's catch.
            done.set(true)
            progressJob.cancel()
            onProgress(85)
        }
    }

    @Throws(IOException::class)
    private fun extractVideoFrameUri(context: Context, videoUri: Uri): Uri? {
        // The function grabs the sync frame nearest to 1 second (1_000_000 µs) and writes it as a
        // JPEG at quality 85 into cache/thumbnails. It returns that file's Uri, or null when no
        // frame comes back or any step throws.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, videoUri)
            val bitmap = retriever.getFrameAtTime(1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: return null
            val cacheDir = File(context.cacheDir, "thumbnails").apply { mkdirs() }
            val file = File(cacheDir, "worker_thumb_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            // The bitmap is recycled only after compress has written it to the file.
            bitmap.recycle()
            Uri.fromFile(file)
        } catch (e: Exception) {
            Log.w("PostUploadWorker", "Video frame çıkarılamadı", e)
            null
        } finally {
            // Runs on every exit, including the early return of null, so the retriever is always
            // released.
            retriever.release()
        }
    }

    private suspend fun getMentionAllowedUserIds(userIds: List<String>): List<String> {
        if (userIds.isEmpty()) return emptyList()
        val allowed = mutableListOf<String>()
        // Duplicate ids are dropped first so they don't take query slots. Batches of 30 stay
        // within Firestore's limit on values in a whereIn query. For example, 65 distinct ids
        // become batches of 30, 30 and 5, which means three queries.
        userIds.distinct().chunked(30).forEach { batch ->
            val snapshot = firestore.collection("Users")
                .whereIn(FieldPath.documentId(), batch)
                .get().await()
            // Ids with no Users document, or with allowMentions false, are silently dropped. The
            // returned ids come from each object's uid field.
            allowed += snapshot.toObjects(Users::class.java)
                .filter { it.allowMentions }
                .map { it.uid }
        }
        return allowed
    }

    @Throws(IOException::class)
    override suspend fun doWork(): Result {
        // ── 1. Extract inputData ──────────────────────────────────────────────
        val mediaUriStrings  = inputData.getStringArray("MEDIA_URIS") ?: emptyArray()
        val videoUriString   = inputData.getString("VIDEO_URI")
        val thumbnailUriStr  = inputData.getString("THUMBNAIL_URI")
        val comment          = inputData.getString("COMMENT") ?: ""
        val visibility       = inputData.getString("VISIBILITY") ?: "public"
        val locationCountry  = inputData.getString("LOCATION_COUNTRY")
        val locationCity     = inputData.getString("LOCATION_CITY")
        val commentPrivacy   = CommentPrivacyRules.normalize(inputData.getString("COMMENT_PRIVACY"))
        val visibleTo        = inputData.getStringArray("VISIBLE_TO")?.toList() ?: emptyList()
        // The current time is used when the key is absent. A value of -1 makes originalDate null
        // in the post.
        val postDateMillis   = inputData.getLong("POST_DATE_MILLIS", System.currentTimeMillis())
        val isHd             = inputData.getBoolean("IS_HD", false)

        // ── 2. Resolve media URIs and thumbnail ───────────────────────────────
        val mediaUris: List<Uri> = mediaUriStrings.map { it.toUri() }
        // An explicit MEDIA_TYPE wins. Otherwise a non-empty MEDIA_URIS means "image" and an empty
        // one means "video".
        val resolvedMediaType = inputData.getString("MEDIA_TYPE") ?: if (mediaUris.isNotEmpty()) "image" else "video"

        val videoUri = videoUriString?.toUri()

        // A caller-supplied thumbnail wins. Only video posts without one get a frame extracted,
        // and this happens before the sign-in check.
        val finalThumbnailUri: Uri? = when {
            thumbnailUriStr != null -> thumbnailUriStr.toUri()
            resolvedMediaType == "video" && videoUri != null -> extractVideoFrameUri(appContext, videoUri)
            else -> null
        }

        // With no signed-in user the work fails outright instead of retrying.
        val currentUser = auth.currentUser ?: return Result.failure()

        return try {
            setProgress(workDataOf("PROGRESS" to 0, "THUMBNAIL_URI" to thumbnailUriStr))

            // ── 3. Upload media to Storage ──────────────────────────────
            // Images: base + 360px variant each. Videos: temp upload, then Bunny ingest.
            val mediaUrls = mutableListOf<String>()
            val thumbnailUrls = mutableListOf<String>()
            var videoGuid: String? = null
            var bunnyTempPath: String? = null

            // Video posts arrive with MEDIA_URIS empty, so the single VIDEO_URI becomes the only
            // file.
            val filesToUpload: List<Uri> = if (mediaUris.isEmpty()) {
                if (videoUri != null) listOf(videoUri) else emptyList()
            } else mediaUris

            // This returns directly rather than throwing, so a post with no media is never
            // retried.
            if (filesToUpload.isEmpty()) return Result.failure()

            filesToUpload.forEachIndexed { index, uri ->
                if (resolvedMediaType == "image") {
                    val mainPath = "media/${currentUser.uid}/${UUID.randomUUID()}.jpg"
                    // A null baseMaxSide keeps the original size, and 600 caps the longest side
                    // otherwise.
                    val uploaded = MediaVariantUploader.uploadImageWithVariant(
                        context = appContext,
                        inputUri = uri,
                        storageBasePath = mainPath,
                        baseMaxSide = if (isHd) null else 600,  // HD keeps the original size
                        variantMaxSide = 360,
                        variantSuffix = "360x360"
                    )
                    mediaUrls.add(uploaded.baseUrl)
                    // The base URL stands in when no 360 variant was produced, so thumbnailUrls
                    // stays index-aligned with mediaUrls.
                    thumbnailUrls.add(uploaded.variantUrl ?: uploaded.baseUrl)
                } else {
                    val (tempUrl, tempPath) = uploadVideoTempAndGetUrl(uri, currentUser.uid) { pct ->
                        val p = (pct * 85 / 100).coerceIn(0, 85)
                        setProgress(workDataOf("PROGRESS" to p, "THUMBNAIL_URI" to thumbnailUriStr))
                    }
                    setProgress(workDataOf("PROGRESS" to 88, "THUMBNAIL_URI" to thumbnailUriStr))
                    val ingested = BunnyVideo.ingestFromUrl(
                        sourceUrl = tempUrl,
                        title = "post_${currentUser.uid}_${System.currentTimeMillis()}"
                    )
                    // With several video Uris, each pass overwrites videoGuid and bunnyTempPath.
                    // Every HLS URL is still appended to mediaUrls.
                    videoGuid = ingested.videoGuid
                    mediaUrls.add(ingested.hlsUrl)
                    bunnyTempPath = tempPath
                }
                // Progress advances per finished file up to 90. With two files, the first reports
                // 90*1/2 = 45 and the second reports 90.
                setProgress(workDataOf("PROGRESS" to (90 * (index + 1) / filesToUpload.size), "THUMBNAIL_URI" to thumbnailUriStr))
            }

            // ── 5. Mention & location privacy ────────────────────────────────
            val taggedUserIds = getMentionAllowedUserIds(
                inputData.getStringArray("TAGGED_USER_IDS")?.toList() ?: emptyList()
            )
            val userDoc     = firestore.collection("Users").document(currentUser.uid).get().await()
            val userObj     = userDoc.toObject(Users::class.java)
            // A missing Users document or object allows location tagging by default.
            val canTagLoc   = userObj?.allowLocationTagging ?: true

            // ── 6. Upload thumbnail ──────────────────────────────────────────
            val thumbnailUrl: String? = finalThumbnailUri?.let { uri ->
                val extThumb = if (resolvedMediaType == "video") "jpg" else "jpg"
                val thumbPath = "thumbnails/${currentUser.uid}/${UUID.randomUUID()}.$extThumb"
                val thumbUpload = MediaVariantUploader.uploadImageWithVariant(
                    context = appContext,
                    inputUri = uri,
                    storageBasePath = thumbPath,
                    baseMaxSide = 600,
                    variantMaxSide = 360,
                    variantSuffix = "360x360"
                )
                // Image posts already filled thumbnailUrls in the loop, so here the list is
                // normally empty only for videos, which get the thumbnail's variant.
                if (thumbnailUrls.isEmpty()) {
                    thumbnailUrls.add(thumbUpload.variantUrl ?: thumbUpload.baseUrl)
                }
                thumbUpload.baseUrl
            }

            // ── 8. Firestore post ─────────────────────────────────────────────
            val postData = hashMapOf(
                "authorId"       to currentUser.uid,
                "useremail"      to currentUser.email,
                "authorUsername" to (currentUser.displayName ?: ""),
                "authorPhotoUrl" to (currentUser.photoUrl?.toString() ?: ""),
                "comment"        to comment,
                "date"           to FieldValue.serverTimestamp(),
                "originalDate"   to if (postDateMillis != -1L) Timestamp(Date(postDateMillis)) else null,
                "taggedUserIds"  to taggedUserIds,
                "mediaType"      to resolvedMediaType,
                "mediaUrls"      to mediaUrls,
                "thumbnailUrl"   to thumbnailUrl,
                "thumbnailUrls"  to thumbnailUrls,
                "commentPrivacy" to commentPrivacy,
                "categories"     to (inputData.getStringArray("CATEGORIES")?.toList() ?: emptyList()),
                "categories"     to (inputData.getStringArray("CATEGORIES")?.toList() ?: emptyList()),
                "location"       to if (canTagLoc && locationCountry != null && locationCity != null)
                    mapOf("country" to locationCountry, "city" to locationCity) else null,
                "visibility"     to visibility,
                "visibleTo"      to if (visibility == "private") visibleTo else emptyList<String>(),
                "likedBy"        to emptyList<String>(),
                "commentCount"   to 0
            ).apply {
                // Video fields are written only when an ingest actually returned a GUID. The post
                // starts in the "processing" status.
                if (resolvedMediaType == "video" && videoGuid != null) {
                    put("videoGuid", videoGuid)
                    put("videoStatus", "processing")
                    if (bunnyTempPath != null) put("bunnyTempPath", bunnyTempPath)
                }
            }
            // add stores the post under a Firestore-generated document id.
            firestore.collection("posts").add(postData).await()

            setProgress(workDataOf("PROGRESS" to 100, "THUMBNAIL_URI" to thumbnailUriStr))
            Result.success()
        } catch (e: Exception) {
            android.util.Log.e("PostUploadWorker", "Yükleme başarısız", e)
            // runAttemptCount starts at 0, so runs 0, 1 and 2 retry and the fourth run (count 3)
            // returns failure.
            if (runAttemptCount < MAX_UPLOAD_ATTEMPTS) {
                android.util.Log.w("PostUploadWorker", "Yeniden denenecek (deneme ${runAttemptCount + 1}/$MAX_UPLOAD_ATTEMPTS).")
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }

    companion object {
        /**
         * This is compared against WorkManager's runAttemptCount in doWork's catch block.
         */
        const val MAX_UPLOAD_ATTEMPTS = 3
    }
}

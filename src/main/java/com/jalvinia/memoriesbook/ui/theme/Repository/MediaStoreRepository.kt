/*
 * Reads the device's external images and videos from MediaStore into GalleryMedia records and
 * groups them into albums. loadAllMedia runs its query on the IO dispatcher and asks only for the
 * media types the permission state allows. It returns items newest first. deriveAlbums takes that
 * list, so the order it receives decides each album's cover. No access, a SecurityException or a
 * null cursor each give an empty list rather than an error.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.content.ContentUris
import android.content.Context
import android.os.Build
import android.provider.MediaStore
import com.jalvinia.memoriesbook.ui.theme.Model.GalleryMedia
import com.jalvinia.memoriesbook.ui.theme.Model.MediaAlbum
import com.jalvinia.memoriesbook.ui.theme.Util.VisualMediaPermissionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaStoreRepository(
    private val context: Context
) {
    suspend fun loadAllMedia(access: VisualMediaPermissionState): List<GalleryMedia> =
        withContext(Dispatchers.IO) {
            // Returns before touching the content resolver when hasAnyAccess is false.
            if (!access.hasAnyAccess) return@withContext emptyList()

            val collection = MediaStore.Files.getContentUri("external")
            // Duration and bucket columns are only queried on Android Q and above.
            val hasBucketColumns = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

            val projection = buildList {
                add(MediaStore.Files.FileColumns._ID)
                add(MediaStore.Files.FileColumns.MEDIA_TYPE)
                add(MediaStore.MediaColumns.DATE_ADDED)
                if (hasBucketColumns) {
                    add(MediaStore.MediaColumns.DURATION)
                    add(MediaStore.MediaColumns.BUCKET_ID)
                    add(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
                }
            }.toTypedArray()

            val mediaTypes = buildList {
                if (access.canReadImages) add(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                if (access.canReadVideos) add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            }
            // If neither type is readable there is nothing to select, and an empty IN () list
            // would not be valid SQL.
            if (mediaTypes.isEmpty()) return@withContext emptyList()

            // Builds one placeholder per allowed type. For example, with both types allowed this
            // gives "media_type IN (?,?)", with the two type codes passed as string arguments.
            val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (" +
                mediaTypes.joinToString(",") { "?" } + ")"
            val selectionArgs = mediaTypes.map { it.toString() }.toTypedArray()
            val sortOrder = "${MediaStore.MediaColumns.DATE_ADDED} DESC"

            val media = mutableListOf<GalleryMedia>()
            // A SecurityException from the query becomes an empty list. A null cursor returns the
            // media list, which is still empty.
            val cursor = try {
                context.contentResolver.query(
                    collection,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )
            } catch (_: SecurityException) {
                return@withContext emptyList()
            } ?: return@withContext media

            try {
                cursor.use {
                    val idColumn = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                    val typeColumn = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)
                    val dateColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)
                    // getColumnIndex gives -1 for an absent column, and -1 is also the marker used
                    // below Q. Every read below checks for an index of at least 0 before use.
                    val durationColumn = if (hasBucketColumns) {
                        it.getColumnIndex(MediaStore.MediaColumns.DURATION)
                    } else {
                        -1
                    }
                    val bucketIdColumn = if (hasBucketColumns) {
                        it.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)
                    } else {
                        -1
                    }
                    val bucketNameColumn = if (hasBucketColumns) {
                        it.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
                    } else {
                        -1
                    }

                    // Rows arrive sorted by DATE_ADDED descending, so media stays newest first.
                    while (it.moveToNext()) {
                        val id = it.getLong(idColumn)
                        // Any media type other than video is treated as an image when the content
                        // URI is built.
                        val isVideo =
                            it.getInt(typeColumn) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        val baseUri =
                            if (isVideo) {
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            } else {
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            }
                        // A missing duration becomes 0, and missing or null bucket values become
                        // empty strings. Items read below Q therefore have blank bucket ids.
                        media += GalleryMedia(
                            uri = ContentUris.withAppendedId(baseUri, id),
                            id = id,
                            isVideo = isVideo,
                            dateAddedSec = it.getLong(dateColumn),
                            durationMs = if (durationColumn >= 0) it.getLong(durationColumn) else 0L,
                            bucketId = bucketIdColumn.takeIf { index -> index >= 0 }
                                ?.let { index -> it.getString(index) }
                                .orEmpty(),
                            bucketName = bucketNameColumn.takeIf { index -> index >= 0 }
                                ?.let { index -> it.getString(index) }
                                .orEmpty()
                        )
                    }
                }
            } catch (_: SecurityException) {
                return@withContext emptyList()
            }

            media
        }

    /**
     * Builds a synthetic recent album that covers every item, then one album per non-blank bucket.
     * If the input is newest first, as loadAllMedia returns it, each cover is the newest item in
     * its group.
     */
    fun deriveAlbums(media: List<GalleryMedia>): List<MediaAlbum> {
        val recent = MediaAlbum(
            id = "__recent__",
            name = "En Son",
            coverUri = media.firstOrNull()?.uri,
            count = media.size
        )
        // Items with a blank bucket id appear only in the recent album. Folder names come from
        // each group's first item, with a fallback when that name is blank. Folders are sorted by
        // item count, largest first; for example, buckets of 5, 12 and 3 items come out as 12, 5,
        // 3.
        val folders = media
            .filter { it.bucketId.isNotBlank() }
            .groupBy { it.bucketId }
            .map { (bucketId, items) ->
                MediaAlbum(
                    id = bucketId,
                    name = items.first().bucketName.ifBlank { "Albüm" },
                    coverUri = items.first().uri,
                    count = items.size
                )
            }
            .sortedByDescending { it.count }

        // The recent album is always first. When media is empty, it has a null cover and a count
        // of 0.
        return listOf(recent) + folders
    }
}

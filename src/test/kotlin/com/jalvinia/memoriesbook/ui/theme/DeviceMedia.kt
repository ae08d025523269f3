/*
 * Stands in for MediaStore in Robolectric tests. install registers the provider under the
 * MediaStore authority. add writes a solid PNG into a directory and inserts a row that points at
 * it. Content resolver queries and file opens are then answered from the in-memory rows. Row ids
 * are list positions plus one, and the uri that add returns carries that id, which is how openFile
 * finds the file again.
 */
package com.jalvinia.memoriesbook.ui.theme

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * The device's media store for tests: rows that a test inserts (MediaStore's files table with its
 * media type, date and album columns) and the files they point to, read back through the
 * content resolver as on a device.
 */
class DeviceMediaProvider : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Ids start at 1 and follow insertion order, so the first row gets 1 and the third gets 3.
        val row = ContentValues(values).apply { put(MediaStore.Files.FileColumns._ID, rows.size + 1L) }
        rows += row
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.Files.FileColumns._ID)
        // Only selectionArgs are used, each read as a media type, and the selection string is
        // ignored. Args that are not numbers are dropped, and null args match every row.
        val types = selectionArgs?.mapNotNull { it.toIntOrNull() }?.toSet()
        return MatrixCursor(columns).apply {
            // Rows come newest DATE_ADDED first, so a row added 10 seconds ago comes before one
            // added 60 seconds ago.
            rows.filter { types == null || it.getAsInteger(MediaStore.Files.FileColumns.MEDIA_TYPE) in types }
                .sortedByDescending { it.getAsLong(MediaStore.MediaColumns.DATE_ADDED) }
                .forEach { row -> addRow(columns.map { row.get(it) }) }
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Maps id 1 back to index 0; an id past the end throws.
        val row = rows[ContentUris.parseId(uri).toInt() - 1]
        return ParcelFileDescriptor.open(File(row.getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        fun install(): DeviceMediaProvider = Robolectric.setupContentProvider(DeviceMediaProvider::class.java, MediaStore.AUTHORITY)

        /** A solid picture (or a video's file) in the camera album, added [secondsAgo] before now. */
        fun DeviceMediaProvider.add(dir: File, name: String, color: Int, secondsAgo: Long, video: Boolean = false): Uri {
            val file = File(dir, name)
            // Even for a video, the file holds a 120x80 PNG.
            val bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawColor(color) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val id = ContentUris.parseId(insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
                put(MediaStore.Files.FileColumns.MEDIA_TYPE, if (video) MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO else MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                // The value is in seconds: with secondsAgo = 60, the row gets the current epoch
                // second minus 60.
                put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000 - secondsAgo)
                put(MediaStore.MediaColumns.DURATION, if (video) 4000L else 0L)
                put(MediaStore.MediaColumns.BUCKET_ID, "camera")
                put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Kamera")
                put(MediaStore.MediaColumns.DATA, file.path)
            }))
            return ContentUris.withAppendedId(if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
        }
    }
}

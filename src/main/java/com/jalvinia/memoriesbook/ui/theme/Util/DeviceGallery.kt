/*
 * Lists content Uris of device images, newest modified first, up to a limit, running the query on
 * the IO dispatcher.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun queryDeviceImages(context: Context, limit: Int = 500): List<Uri> = withContext(Dispatchers.IO) {
    val results = mutableListOf<Uri>()
    try {
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            null,
            null,
            "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            val idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            var count = 0
            // Stops after limit rows, so a limit of zero or less returns an empty list.
            while (cursor.moveToNext() && count < limit) {
                val id = cursor.getLong(idCol)
                results += ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                count++
            }
        }
    } catch (e: SecurityException) {
        // Storage permission not granted; return whatever was collected.
    }
    // Holds the ids collected before any SecurityException; the list is empty when the query
    // returns null.
    results
}

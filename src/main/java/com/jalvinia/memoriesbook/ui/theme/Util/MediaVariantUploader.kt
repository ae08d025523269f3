/*
 * Decodes a picked image, turns it upright by its EXIF tag, and uploads two JPEG copies to
 * Firebase Storage: one at the base path and a smaller one beside it. uploadImageWithVariant
 * drives the flow. Decoding and orientation run on the IO dispatcher. Then scaled shrinks the one
 * upright bitmap twice, and upload compresses each copy and waits for its download URL. The base
 * upload must succeed or the call throws, while the variant is best effort.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import com.google.firebase.Firebase
import com.google.firebase.storage.storage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.max
import kotlin.math.roundToInt

/** The download URLs of an uploaded image and of its small variant, if one was written. */
data class UploadedImageVariant(val baseUrl: String, val variantUrl: String?)

/**
 * Uploads an image as a JPEG at [storageBasePath], scaled down to a longest side of baseMaxSide
 * (null keeps the original size), and beside it a variant of at most variantMaxSide named with the
 * suffix before the extension: "media/u/a.jpg" with "360x360" gives "media/u/a_360x360.jpg".
 */
object MediaVariantUploader {

    suspend fun uploadImageWithVariant(
        context: Context,
        inputUri: Uri,
        storageBasePath: String,
        baseMaxSide: Int?,
        variantMaxSide: Int,
        variantSuffix: String
    ): UploadedImageVariant {
        // The stream is opened twice because decodeStream consumes the first one, so upright gets
        // a fresh stream to read the EXIF tag from. A missing stream or an image that can't be
        // decoded leaves null, which ends in the IOException below.
        val bitmap = withContext(Dispatchers.IO) {
            context.contentResolver.openInputStream(inputUri)?.use { BitmapFactory.decodeStream(it) }
                ?.let { decoded -> upright(decoded) { context.contentResolver.openInputStream(inputUri) } }
        } ?: throw IOException("Görsel okunamadı: $inputUri")
        val baseUrl = upload(storageBasePath, scaled(bitmap, baseMaxSide))
        // The suffix goes before the last dot and the extension is kept, so "posts/p/0.png" gives
        // "posts/p/0_360x360.png" even though the bytes are JPEG. A path with no dot gets ".jpg"
        // added, as in "posts/p/cover_360x360.jpg".
        val variantPath = storageBasePath.substringBeforeLast('.') + "_" + variantSuffix + "." +
            storageBasePath.substringAfterLast('.', "jpg")
        // The base image is already stored by now, so any failure of the variant upload is caught
        // and shows up only as a null variantUrl.
        val variantUrl = runCatching { upload(variantPath, scaled(bitmap, variantMaxSide)) }.getOrNull()
        return UploadedImageVariant(baseUrl, variantUrl)
    }

    /** [bitmap] turned as the EXIF orientation tag in [openExif]'s stream says, as cameras record it. */
    internal fun upright(bitmap: Bitmap, openExif: () -> InputStream?): Bitmap {
        // Any failure to open or parse the EXIF data counts as ORIENTATION_NORMAL, and the bitmap
        // then comes back untouched.
        val orientation = runCatching {
            openExif()?.use { ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) }
        }.getOrNull() ?: ExifInterface.ORIENTATION_NORMAL
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.postRotate(90f); matrix.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.postRotate(-90f); matrix.postScale(-1f, 1f) }
            else -> return bitmap
        }
        // Filtering smooths the turned pixels. For normal or unknown tags the method has already
        // returned the same bitmap instance.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun scaled(bitmap: Bitmap, maxSide: Int?): Bitmap {
        val side = max(bitmap.width, bitmap.height)
        // This only ever shrinks. 4000x3000 with maxSide 1080 gives ratio 0.27 and 1080x810, while
        // a 1080x720 image or a null maxSide is returned as is. Each side is kept at least 1
        // pixel.
        if (maxSide == null || side <= maxSide) return bitmap
        val ratio = maxSide.toFloat() / side
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).roundToInt().coerceAtLeast(1), (bitmap.height * ratio).roundToInt().coerceAtLeast(1), true)
    }

    private suspend fun upload(path: String, bitmap: Bitmap): String {
        // Compresses to quality 85 JPEG in memory. The download URL is asked for only once
        // putBytes has finished.
        val bytes = ByteArrayOutputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it); it.toByteArray() }
        val ref = Firebase.storage.reference.child(path)
        ref.putBytes(bytes).await()
        return ref.downloadUrl.await().toString()
    }
}

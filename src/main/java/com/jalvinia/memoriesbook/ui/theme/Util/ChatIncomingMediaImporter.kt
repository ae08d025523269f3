/*
 * Copies an image shared into the chat from a content or file Uri into an app cache folder and
 * returns either a Success holding a file Uri or a Failure holding a user-facing message. It first
 * resolves a MIME type from the resolver and the declared types, and it rejects the source early
 * when its length is known and too large. It then streams the bytes under a hard cap, checks the
 * type again by sniffing the copied bytes, and reads only the image bounds. Each failure after the
 * temp file exists deletes that file, and each import purges cache files older than a day.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.InputStream
import java.net.URLConnection
import java.util.Locale
import java.util.UUID

object ChatIncomingMediaImporter {
    private const val CACHE_DIRECTORY = "incoming_chat_media"
    /**
     * This is 24 × 60 × 60 × 1000 = 86,400,000 ms; cleanupStaleFiles deletes any file last
     * modified before now minus this.
     */
    private const val CACHE_RETENTION_MS = 24L * 60L * 60L * 1000L
    private const val BUFFER_SIZE = 32 * 1024

    /**
     * Runs the import while holding permissionLease; the lease itself is never read, only
     * referenced after the work finishes.
     */
    internal fun importToCache(
        context: Context,
        sourceUri: Uri,
        declaredMimeTypes: List<String> = emptyList(),
        permissionLease: Any? = null
    ): ChatIncomingMediaImportResult = keepPermissionLeaseAlive(permissionLease) {
        importToCacheInternal(
            context = context,
            sourceUri = sourceUri,
            declaredMimeTypes = declaredMimeTypes
        )
    }

    private fun importToCacheInternal(
        context: Context,
        sourceUri: Uri,
        declaredMimeTypes: List<String>
    ): ChatIncomingMediaImportResult {
        // The first supported type from the resolver or the declared list wins; null means none of
        // them is supported.
        val initialMimeType = resolveMimeType(context, sourceUri, declaredMimeTypes)
            ?: return ChatIncomingMediaImportResult.Failure("Bu medya turu desteklenmiyor.")

        if (!ChatMediaLimits.isSupportedMimeType(initialMimeType)) {
            return ChatIncomingMediaImportResult.Failure(
                "Yalnizca JPG, PNG, WEBP, HEIC, AVIF veya GIF gonderebilirsin."
            )
        }

        // This is a fast reject before any copying; when the size is unknown (null),
        // copyWithLimit's running total enforces the cap instead.
        sourceSize(context, sourceUri)?.let { size ->
            if (size > ChatMediaLimits.MAX_MEDIA_BYTES) {
                return ChatIncomingMediaImportResult.Failure(sizeLimitMessage())
            }
        }

        // mkdirs does no harm when the folder already exists, and cleanup runs before the new file
        // is created, so that file is never a cleanup candidate.
        val cacheDirectory = File(context.cacheDir, CACHE_DIRECTORY).apply { mkdirs() }
        cleanupStaleFiles(cacheDirectory)

        // The extension comes from the type resolved before copying and may be replaced below once
        // the sniffed type and the kind are known.
        val tempFile = File(cacheDirectory, "chat_${UUID.randomUUID()}.${ChatMediaLimits.extensionFor(initialMimeType, ChatIncomingMediaKind.IMAGE)}")

        try {
            val sourceBytes = copyWithLimit(context, sourceUri, tempFile)
            if (sourceBytes == 0L) {
                tempFile.delete()
                return ChatIncomingMediaImportResult.Failure("Medya dosyasi bos veya okunamiyor.")
            }

            // A type sniffed from the copied bytes overrides what the resolver claimed; when
            // sniffing yields nothing, the earlier type stands.
            val mimeType = sniffMimeType(tempFile) ?: initialMimeType
            if (!ChatMediaLimits.isSupportedMimeType(mimeType)) {
                tempFile.delete()
                return ChatIncomingMediaImportResult.Failure("Bu medya turu desteklenmiyor.")
            }

            // inJustDecodeBounds reads only the header dimensions without allocating pixels; a
            // width or height of zero or less means the file did not decode as an image.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(tempFile.path, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                tempFile.delete()
                return ChatIncomingMediaImportResult.Failure("Gorsel dosyasi okunamadi.")
            }

            // Multiplying as Long avoids Int overflow; for example, 8000 × 6000 = 48,000,000
            // exceeds the 40,000,000 cap and is rejected.
            val pixelCount = bounds.outWidth.toLong() * bounds.outHeight.toLong()
            if (pixelCount > ChatMediaLimits.MAX_IMAGE_PIXELS) {
                tempFile.delete()
                return ChatIncomingMediaImportResult.Failure(
                    "Gorsel cozumurlugu cok yuksek. En fazla 40 MP gonderebilirsin."
                )
            }

            val kind = if (isGif(tempFile, mimeType)) {
                ChatIncomingMediaKind.GIF
            } else {
                ChatIncomingMediaKind.IMAGE
            }

            // The temp file is kept when its extension already matches; otherwise it moves to a
            // fresh name, with copy-and-delete used when rename fails.
            val finalFile = if (tempFile.extension.equals(ChatMediaLimits.extensionFor(mimeType, kind), ignoreCase = true)) {
                tempFile
            } else {
                val targetFile = File(
                    cacheDirectory,
                    "chat_${UUID.randomUUID()}.${ChatMediaLimits.extensionFor(mimeType, kind)}"
                )
                if (!tempFile.renameTo(targetFile)) {
                    tempFile.copyTo(targetFile, overwrite = true)
                    tempFile.delete()
                }
                targetFile
            }

            return ChatIncomingMediaImportResult.Success(
                ImportedChatMedia(
                    uri = Uri.fromFile(finalFile),
                    mimeType = mimeType,
                    kind = kind,
                    byteCount = sourceBytes
                )
            )
        } catch (e: MediaTooLargeException) {
            // copyWithLimit throws this when the stream passes the cap partway through the copy.
            tempFile.delete()
            return ChatIncomingMediaImportResult.Failure(sizeLimitMessage())
        } catch (e: Exception) {
            tempFile.delete()
            return ChatIncomingMediaImportResult.Failure("Medya hazirlanirken bir sorun olustu.")
        }
    }
// --- Dosya Kopyalama Yardımcı Metodu ---
    private fun copyWithLimit(context: Context, sourceUri: Uri, destination: File): Long {
        // A stream that cannot be opened throws here, and the caller's generic catch turns that
        // into a Failure.
        val inputStream = openInputStream(context, sourceUri)
            ?: throw IllegalStateException("Unable to open incoming media")

        inputStream.use { input ->
            destination.outputStream().use { output ->
                val buffer = ByteArray(BUFFER_SIZE)
                var total = 0L
                while (true) {
                    val read = input.read(buffer)
                    if (read <= 0) break
                    total += read
                    // The cap is checked before writing, so the file never receives more than
                    // MAX_MEDIA_BYTES; the chunk that crosses the cap is dropped.
                    if (total > ChatMediaLimits.MAX_MEDIA_BYTES) {
                        throw MediaTooLargeException()
                    }
                    output.write(buffer, 0, read)
                }
                // sync forces the bytes to disk before the file is read again for sniffing and
                // decoding.
                output.fd.sync()
                return total
            }
        }
    }

    private fun resolveMimeType(
        context: Context,
        uri: Uri,
        declaredMimeTypes: List<String>
    ): String? {
        // The resolver's type is tried before the declared ones, and each is lowercased with any
        // parameters after ';' dropped, so "IMAGE/PNG; q=1" becomes "image/png".
        return buildList {
            context.contentResolver.getType(uri)?.let(::add)
            addAll(declaredMimeTypes)
        }.firstNotNullOfOrNull { mimeType ->
            mimeType.lowercase(Locale.ROOT)
                .substringBefore(';')
                .takeIf(ChatMediaLimits::isSupportedMimeType)
        }
    }

    private fun sourceSize(context: Context, uri: Uri): Long? {
        // For file Uris the file length is used directly; other schemes ask for an asset
        // descriptor, where a negative (unknown) length or any exception gives null.
        return when (uri.scheme) {
            "file" -> File(uri.path ?: return null).length()
            else -> runCatching {
                context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { descriptor ->
                    descriptor.length.takeIf { it >= 0L }
                }
            }.getOrNull()
        }
    }

    private fun openInputStream(context: Context, uri: Uri): InputStream? {
        return if (uri.scheme == "file") {
            // A missing file gives null, which copyWithLimit turns into an exception.
            File(uri.path ?: return null).takeIf(File::exists)?.inputStream()
        } else {
            context.contentResolver.openInputStream(uri)
        }
    }

    private fun sniffMimeType(file: File): String? {
        return runCatching {
            // guessContentTypeFromStream needs mark/reset support, hence the buffered wrapper; any
            // error becomes null.
            file.inputStream().buffered().use { input ->
                URLConnection.guessContentTypeFromStream(input)
            }
        }.getOrNull()
            ?.lowercase(Locale.ROOT)
    }

    /**
     * A file whose first six bytes start with "GIF" counts as a GIF even when the type says
     * otherwise; a short file or a read error gives false.
     */
    private fun isGif(file: File, mimeType: String): Boolean {
        if (mimeType == "image/gif") return true

        return runCatching {
            file.inputStream().use { input ->
                val header = ByteArray(6)
                val read = input.read(header)
                read == header.size && header.decodeToString().startsWith("GIF")
            }
        }.getOrDefault(false)
    }

    private fun cleanupStaleFiles(directory: File) {
        val cutoff = System.currentTimeMillis() - CACHE_RETENTION_MS
        directory.listFiles()?.forEach { file ->
            if (file.lastModified() < cutoff) {
                file.delete()
            }
        }
    }

    private fun sizeLimitMessage(): String {
        return "Medya en fazla 15 MB olabilir."
    }

    private class MediaTooLargeException : Exception()

    /**
     * The finally block touches the lease after block returns or throws, so the object stays
     * referenced for the whole import; the hash value is ignored.
     */
    private inline fun <T> keepPermissionLeaseAlive(permissionLease: Any?, block: () -> T): T {
        return try {
            block()
        } finally {
            permissionLease?.hashCode()
        }
    }
}

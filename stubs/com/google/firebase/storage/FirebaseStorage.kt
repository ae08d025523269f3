// Stand-in for Cloud Storage for Firebase (not served by the registry): objects are files under
// the app's own storage (filesDir/firebase-storage/<bucket>/<path>), and download URLs point at a
// small HTTP server on 127.0.0.1 that serves them, so that the app's image and video loaders can
// open them. Uploads run on a background thread and report their progress.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import java.io.File
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * Keeps objects as local files. downloadUrl and delete complete at once on the calling thread.
 * UploadTask copies bytes on a pooled daemon thread, feeds the progress listeners and replays the
 * latest snapshot to listeners added late.
 */
val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage.getInstance()

class FirebaseStorage private constructor(internal val bucket: String) {
    internal val root: File by lazy {
        File(FirebaseApp.getInstance().applicationContext.filesDir, "firebase-storage/$bucket").apply { mkdirs() }
    }

    val reference: StorageReference get() = StorageReference(this, "")

    /** Accepts gs://bucket/path and the download URLs this stand-in hands out. */
    fun getReferenceFromUrl(fullUrl: String): StorageReference {
        val uri = Uri.parse(fullUrl)
        return when {
            uri.scheme == "gs" && uri.authority == bucket -> StorageReference(this, uri.path.orEmpty().trim('/'))
            fullUrl.startsWith(server.base + "/v0/b/$bucket/o/") ->
                StorageReference(this, URLDecoder.decode(fullUrl.removePrefix(server.base + "/v0/b/$bucket/o/").substringBefore('?'), "UTF-8"))
            else -> throw IllegalArgumentException("The storage Uri could not be parsed: $fullUrl")
        }
    }

    internal val server by lazy { ObjectServer(this) }

    companion object {
        private val sharedInstance by lazy {
            FirebaseStorage(FirebaseApp.getInstance().options.storageBucket ?: "memoriesbook.local")
        }

        @JvmStatic
        fun getInstance(): FirebaseStorage = sharedInstance
    }
}

class StorageReference internal constructor(private val storage: FirebaseStorage, val path: String) {

    private val file: File get() = File(storage.root, path)

    fun child(pathString: String): StorageReference =
        StorageReference(storage, listOf(path, pathString.trim('/')).filter { it.isNotEmpty() }.joinToString("/"))

    val downloadUrl: Task<Uri>
        get() = TaskCompletionSource<Uri>().apply {
            if (file.isFile) {
                // Unlike the library's download URLs, this one carries no token parameter.
                setResult(Uri.parse(storage.server.base + "/v0/b/${storage.bucket}/o/" + URLEncoder.encode(path, "UTF-8") + "?alt=media"))
            } else {
                setException(StorageException("Object does not exist at location.", StorageException.ERROR_OBJECT_NOT_FOUND))
            }
        }.task

    fun putFile(uri: Uri): UploadTask = UploadTask {
        FirebaseApp.getInstance().applicationContext.contentResolver.openInputStream(uri)
            ?: throw StorageException("Cannot open $uri", StorageException.ERROR_UNKNOWN)
    }.also { it.start(file, this) }

    fun putBytes(bytes: ByteArray): UploadTask = UploadTask { bytes.inputStream() }.also { it.start(file, this) }

    fun delete(): Task<Void> = TaskCompletionSource<Void>().apply {
        if (file.delete()) setResult(null) else setException(StorageException("Object does not exist at location.", StorageException.ERROR_OBJECT_NOT_FOUND))
    }.task

    override fun toString() = "gs://${storage.bucket}/$path"
}

class StorageException(message: String, val errorCode: Int) : FirebaseException(message) {
    companion object {
        const val ERROR_UNKNOWN = -13000
        const val ERROR_OBJECT_NOT_FOUND = -13010
    }
}

fun interface OnProgressListener<T> {
    fun onProgress(snapshot: T)
}

/** An upload: a Task of its final snapshot that also reports progress while the bytes are copied. */
class UploadTask internal constructor(private val open: () -> InputStream) : DelegatingTask<UploadTask.TaskSnapshot>() {
    /**
     * Library snapshots also carry metadata and an upload session Uri, while this one has only
     * byte counts and the reference.
     */
    class TaskSnapshot internal constructor(val bytesTransferred: Long, val totalByteCount: Long, val storage: StorageReference)

    private val progressListeners = mutableListOf<OnProgressListener<TaskSnapshot>>()
    private var latest: TaskSnapshot? = null

    /**
     * Progress listeners run on the upload thread, or on the caller's thread for the replay, while
     * the library calls them on the main thread by default. This task also has no pause or cancel.
     */
    fun addOnProgressListener(listener: OnProgressListener<in TaskSnapshot>): UploadTask {
        val snapshot = synchronized(this) {
            @Suppress("UNCHECKED_CAST")
            progressListeners += listener as OnProgressListener<TaskSnapshot>
            latest
        }
        snapshot?.let { listener.onProgress(it) }
        return this
    }

    internal fun start(target: File, reference: StorageReference) {
        uploads.execute {
            try {
                val bytes = open().use { it.readBytes() }
                target.parentFile?.mkdirs()
                val temp = File(target.path + ".part")
                temp.outputStream().use { out ->
                    var done = 0
                    while (done < bytes.size || done == 0) {
                        val n = minOf(CHUNK, bytes.size - done)
                        out.write(bytes, done, n)
                        done += n
                        progress(TaskSnapshot(done.toLong(), bytes.size.toLong(), reference))
                        if (n == 0) break
                    }
                }
                temp.renameTo(target)
                source.setResult(TaskSnapshot(bytes.size.toLong(), bytes.size.toLong(), reference))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
    }

    private fun progress(snapshot: TaskSnapshot) {
        val listeners = synchronized(this) {
            latest = snapshot
            progressListeners.toList()
        }
        listeners.forEach { it.onProgress(snapshot) }
    }

    private companion object {
        const val CHUNK = 256 * 1024
        val uploads = Executors.newCachedThreadPool { r -> Thread(r, "storage-upload").apply { isDaemon = true } }
    }
}

/** Serves stored objects over HTTP on 127.0.0.1 (GET /v0/b/<bucket>/o/<encoded path>). */
internal class ObjectServer(private val storage: FirebaseStorage) {
    private val socket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    val base = "http://127.0.0.1:${socket.localPort}"

    init {
        thread(isDaemon = true, name = "storage-server") {
            while (true) {
                val client = socket.accept()
                thread(isDaemon = true) { client.use { serve(it) } }
            }
        }
    }

    private fun serve(client: java.net.Socket) {
        val reader = client.getInputStream().bufferedReader()
        val target = reader.readLine()?.split(' ')?.getOrNull(1) ?: return
        while (!reader.readLine().isNullOrEmpty()) Unit
        val prefix = "/v0/b/${storage.bucket}/o/"
        val file = if (target.startsWith(prefix)) {
            File(storage.root, URLDecoder.decode(target.removePrefix(prefix).substringBefore('?'), "UTF-8"))
        } else null
        val out = client.getOutputStream()
        if (file == null || !file.isFile || !file.canonicalPath.startsWith(storage.root.canonicalPath)) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
        } else {
            val type = java.net.URLConnection.guessContentTypeFromName(file.name) ?: when (file.extension.lowercase()) {
                "mp4" -> "video/mp4"
                "m4a" -> "audio/mp4"
                "webp" -> "image/webp"
                else -> "application/octet-stream"
            }
            // The whole file is always sent with 200 and any Range header is ignored, while the
            // library's download URLs answer range requests with partial content.
            out.write("HTTP/1.1 200 OK\r\nContent-Type: $type\r\nContent-Length: ${file.length()}\r\nConnection: close\r\n\r\n".toByteArray())
            file.inputStream().use { it.copyTo(out) }
        }
        out.flush()
    }
}

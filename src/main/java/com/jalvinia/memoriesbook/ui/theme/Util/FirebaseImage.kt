/*
 * Shows an image from a storage path by first resolving it to a URL or URI that Coil can load,
 * then drawing it. The LaunchedEffect tries these sources in order and stops at the first hit: a
 * pre-resolved model, a local content/file URI, the memory and persistent URL caches, a direct
 * http(s) URL, and finally a Firebase Storage download URL. A shimmer is drawn while loading, and
 * the fallback is drawn on error. When Coil fails, onError changes state, which reruns the effect.
 * It first switches from a thumbnail to the original image, then clears the caches and retries
 * once, and after that it gives up.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.jalvinia.memoriesbook.R
import com.google.firebase.Firebase
import com.google.firebase.storage.storage
import kotlinx.coroutines.tasks.await

/**
 * This tag is shared by every log call, so the whole resolve-and-load trace for one key can be
 * filtered together.
 */
private const val FIREBASE_IMAGE_LOG_TAG = "FirebaseImageDebug"

@Composable
fun FirebaseImage(
    storagePath: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    size: String? = null, // null geçilirse orijinal resmi (URL'yi) çeker
    resolvedModel: String? = null,
    cacheKey: String? = null,
    shape: Shape = MaterialTheme.shapes.medium,
    contentScale: ContentScale = ContentScale.Fit,
    isDefaultUser: Boolean = false,
    onModelResolved: ((String) -> Unit)? = null,
    fallback: @Composable () -> Unit = {
        if (isDefaultUser) {
            // When isDefaultUser is set, the fallback is the bundled default_user drawable,
            // cropped to fill the box.
            Image(
                painter = painterResource(id = R.drawable.default_user),
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // In every other case the fallback is an error icon tinted with onSurface at half
            // alpha.
            Icon(Icons.Default.Error, contentDescription = "Hata", tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f))
        }
    }
) {
    val context = LocalContext.current
    // Verilen anahtar yoksa yol ve (boş değilse) boyuttan bir önbellek anahtarı üretilir
    val effectiveCacheKey = remember(storagePath, size, cacheKey) {
        // For example, path "users/a.jpg" with size "200x200" gives "users/a.jpg#200x200", and a
        // blank size gives just "users/a.jpg". A null path with no cacheKey gives null, which
        // turns off every cache read and write below.
        cacheKey ?: storagePath?.let { if (!size.isNullOrBlank()) "$it#$size" else it }
    }
    // These states are remembered against the inputs, so a new path, model or key resets them.
    // isLoading starts as false when resolvedModel is given, so no shimmer flashes.
    var imageModel by remember(storagePath, resolvedModel, effectiveCacheKey) { mutableStateOf(resolvedModel) }
    var isLoading by remember(storagePath, resolvedModel, effectiveCacheKey) { mutableStateOf(resolvedModel == null) }
    var hasError by remember(storagePath, resolvedModel, effectiveCacheKey) { mutableStateOf(false) }
    // retryToken is not keyed on resolvedModel. It limits the retry that clears the cache to one
    // per path and key.
    var retryToken by remember(storagePath, effectiveCacheKey) { mutableIntStateOf(0) }
    // These two flags are also keyed on size, so a new thumbnail size starts again from the
    // thumbnail.
    var useOriginalFallback by remember(storagePath, size, effectiveCacheKey) { mutableStateOf(false) }
    var loadedThumbnail by remember(storagePath, size, effectiveCacheKey) { mutableStateOf(false) }

    // retryToken and useOriginalFallback are the only keys changed from inside, by onError;
    // changing either one reruns this resolution.
    LaunchedEffect(storagePath, size, resolvedModel, effectiveCacheKey, retryToken, useOriginalFallback) {
        Log.d(
            FIREBASE_IMAGE_LOG_TAG,
            "RESOLVE_START key=$effectiveCacheKey path=$storagePath size=$size retry=$retryToken fallback=$useOriginalFallback resolvedModel=${!resolvedModel.isNullOrBlank()}"
        )
        // A pre-resolved model is used as it is. onModelResolved is not invoked for it, and
        // nothing is cached.
        if (!resolvedModel.isNullOrBlank()) {
            imageModel = resolvedModel
            hasError = false
            isLoading = false
            Log.d(FIREBASE_IMAGE_LOG_TAG, "RESOLVED source=PRE_RESOLVED_MODEL key=$effectiveCacheKey model=$resolvedModel")
            return@LaunchedEffect
        }
        // With no model and no path there is nothing to resolve, so the fallback is shown.
        if (storagePath.isNullOrBlank()) {
            hasError = true
            isLoading = false
            Log.w(FIREBASE_IMAGE_LOG_TAG, "RESOLVE_FAIL reason=BLANK_PATH key=$effectiveCacheKey")
            return@LaunchedEffect
        }

        // A rerun can follow an error, so the flags are reset before resolving.
        isLoading = true
        hasError = false

        try {
            // 1. Cihazdaki URI
            val localUri = storagePath.takeIf { it.startsWith("content://") || it.startsWith("file://") }
            if (!localUri.isNullOrBlank()) {
                imageModel = localUri
                onModelResolved?.invoke(localUri)
                isLoading = false
                Log.d(FIREBASE_IMAGE_LOG_TAG, "RESOLVED source=LOCAL_URI key=$effectiveCacheKey model=$localUri")
                return@LaunchedEffect
            }

            // 2. Bellek, sonra kalıcı URL önbelleği
            if (!useOriginalFallback) {
                // Memory is checked first, then persistent storage. A persistent hit is copied
                // into memory.
                val cachedModel = effectiveCacheKey?.let { FirebaseImageModelCache.get(it) }
                    ?: effectiveCacheKey?.let { FirebaseImageUrlCache.get(context, it) }
                if (!cachedModel.isNullOrBlank()) {
                    imageModel = cachedModel
                    // Whether a cached URL was a thumbnail is not known, so a failing cached URL
                    // goes to the cache-clearing retry instead of the original fallback.
                    loadedThumbnail = false
                    effectiveCacheKey?.let { FirebaseImageModelCache.put(it, cachedModel) }
                    onModelResolved?.invoke(cachedModel)
                    isLoading = false
                    Log.d(FIREBASE_IMAGE_LOG_TAG, "RESOLVED source=URL_CACHE key=$effectiveCacheKey model=$cachedModel")
                    return@LaunchedEffect
                }
            }

            // Any non-null size, even a blank one, selects a thumbnail here, although the cache
            // key above ignores a blank size.
            val useThumbnail = size != null && !useOriginalFallback

            // 3. Doğrudan http(s) adresi
            val directUrl = storagePath.takeIf { it.startsWith("http://") || it.startsWith("https://") }
                ?.let { if (useThumbnail) createThumbnailUrl(it, size) else it }
            // Writing to both caches lets later instances with the same key skip resolution. After
            // the fallback, the original URL overwrites the thumbnail entry.
            if (!directUrl.isNullOrBlank()) {
                imageModel = directUrl
                loadedThumbnail = useThumbnail
                effectiveCacheKey?.let { FirebaseImageModelCache.put(it, directUrl) }
                effectiveCacheKey?.let { FirebaseImageUrlCache.put(context, it, directUrl) }
                onModelResolved?.invoke(directUrl)
                isLoading = false
                Log.d(
                    FIREBASE_IMAGE_LOG_TAG,
                    "RESOLVED source=DIRECT_HTTP thumbnail=$useThumbnail key=$effectiveCacheKey model=$directUrl"
                )
                return@LaunchedEffect
            }

            // 4. Firebase Storage referansından indirme adresi
            val ref = if (storagePath.startsWith("gs://")) {
                Firebase.storage.getReferenceFromUrl(storagePath)
            } else {
                Firebase.storage.reference.child(storagePath)
            }
            Log.d(FIREBASE_IMAGE_LOG_TAG, "DOWNLOAD_URL_FETCH_START key=$effectiveCacheKey ref=${ref.path}")
            val downloadUrlStartedAt = System.currentTimeMillis()
            // await suspends until the download URL task finishes and throws if the task fails;
            // that exception lands in the catch below.
            var downloadUrl = ref.downloadUrl.await().toString()
            Log.d(
                FIREBASE_IMAGE_LOG_TAG,
                "DOWNLOAD_URL_FETCH_DONE key=$effectiveCacheKey elapsedMs=${System.currentTimeMillis() - downloadUrlStartedAt}"
            )

            // The thumbnail URL is built from the fetched download URL, so that URL is what gets
            // cached under the sized key.
            if (useThumbnail) {
                downloadUrl = createThumbnailUrl(downloadUrl, size)
            }

            // isLoading is cleared after the try, at the shared exit point below.
            imageModel = downloadUrl
            loadedThumbnail = useThumbnail
            effectiveCacheKey?.let { FirebaseImageModelCache.put(it, downloadUrl) }
            effectiveCacheKey?.let { FirebaseImageUrlCache.put(context, it, downloadUrl) }
            onModelResolved?.invoke(downloadUrl)

            Log.d(
                FIREBASE_IMAGE_LOG_TAG,
                "RESOLVED source=STORAGE_REF thumbnail=$useThumbnail key=$effectiveCacheKey model=$downloadUrl"
            )
        } catch (e: Exception) {
            // Any exception in resolution shows the fallback, and no retry follows.
            hasError = true
            Log.e(FIREBASE_IMAGE_LOG_TAG, "RESOLVE_EXCEPTION key=$effectiveCacheKey path=$storagePath", e)
        }
        // This is the exit point for both a successful storage resolution and an exception.
        isLoading = false
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Loading takes priority over error, and error over the image. If imageModel is null with
        // no error, nothing is drawn.
        when {
            isLoading -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .shimmerBackground(shape = shape)
                )
            }

            hasError -> {
                fallback()
            }

            imageModel != null -> {
                // Coil's memory and disk entries use effectiveCacheKey, so a fresh download URL
                // for the same path hits the same cached bitmap. Without a key, the model string
                // is used.
                val request = ImageRequest.Builder(context)
                    .data(imageModel)
                    .memoryCacheKey(effectiveCacheKey ?: imageModel)
                    .diskCacheKey(effectiveCacheKey ?: imageModel)
                    .crossfade(true)
                    .build()

                AsyncImage(
                    model = request,
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    onSuccess = {
                        hasError = false
                        Log.d(FIREBASE_IMAGE_LOG_TAG, "COIL_SUCCESS key=$effectiveCacheKey model=$imageModel")
                    },
                    onError = { errorState ->
                        Log.w(
                            FIREBASE_IMAGE_LOG_TAG,
                            "COIL_ERROR key=$effectiveCacheKey model=$imageModel loadedThumbnail=$loadedThumbnail retry=$retryToken",
                            errorState.result.throwable
                        )
                        if (loadedThumbnail && !useOriginalFallback) {
                            // Küçük resim yüklenemediyse orijinal resme geç
                            Log.d(FIREBASE_IMAGE_LOG_TAG, "COIL_RECOVER action=FALLBACK_TO_ORIGINAL key=$effectiveCacheKey")
                            // Setting this flag reruns the effect, which bypasses the caches and
                            // loads the untransformed URL.
                            useOriginalFallback = true
                            isLoading = true
                            hasError = false
                        } else if (!storagePath.isNullOrBlank() && retryToken == 0 && effectiveCacheKey != null) {
                            // Önbellekteki adres bayatlamış olabilir; temizleyip bir kez yeniden dene
                            Log.d(FIREBASE_IMAGE_LOG_TAG, "COIL_RECOVER action=RETRY_CLEAR_CACHE key=$effectiveCacheKey")
                            // Both caches are cleared and retryToken is bumped, which reruns the
                            // effect. Since retryToken is then 1, a second failure reaches the
                            // give-up branch.
                            FirebaseImageModelCache.remove(effectiveCacheKey)
                            FirebaseImageUrlCache.remove(context, effectiveCacheKey)
                            retryToken++
                            isLoading = true
                            hasError = false
                        } else {
                            // Once both recovery paths are used up, the fallback stays until an
                            // input changes.
                            Log.e(FIREBASE_IMAGE_LOG_TAG, "COIL_GIVE_UP key=$effectiveCacheKey model=$imageModel")
                            hasError = true
                            isLoading = false
                        }
                    },
                    contentScale = contentScale
                )
            }
        }
    }
}

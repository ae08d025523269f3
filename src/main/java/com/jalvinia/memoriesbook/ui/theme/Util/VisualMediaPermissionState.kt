/*
 * Reads the current media read grants and folds them into one state. On Android 13 and later,
 * images and videos are checked separately. Before that, one storage permission covers both.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * What the app may read of the device's photos and videos. isPartialAccess is Android 14's
 * "selected photos only" grant, which lets both kinds through for the chosen items.
 */
data class VisualMediaPermissionState(
    val canReadImages: Boolean,
    val canReadVideos: Boolean,
    val isPartialAccess: Boolean
) {
    val hasAnyAccess: Boolean get() = canReadImages || canReadVideos
}

fun resolveVisualMediaPermissionState(context: Context): VisualMediaPermissionState {
    fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
            val images = granted(Manifest.permission.READ_MEDIA_IMAGES)
            val videos = granted(Manifest.permission.READ_MEDIA_VIDEO)
            // The selected-photos grant counts only on Android 14+ and only when neither full
            // grant is held, so isPartialAccess is never true beside full access. When it holds,
            // it opens both images and videos.
            val partial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !images && !videos &&
                granted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
            VisualMediaPermissionState(images || partial, videos || partial, partial)
        }
        else -> {
            val storage = granted(Manifest.permission.READ_EXTERNAL_STORAGE)
            VisualMediaPermissionState(storage, storage, false)
        }
    }
}

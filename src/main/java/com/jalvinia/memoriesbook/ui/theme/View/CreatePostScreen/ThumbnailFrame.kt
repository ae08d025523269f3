/*
 * Pairs a thumbnail bitmap with its timestamp in milliseconds.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import android.graphics.Bitmap

data class ThumbnailFrame(val timeMs: Long, val bitmap: Bitmap)

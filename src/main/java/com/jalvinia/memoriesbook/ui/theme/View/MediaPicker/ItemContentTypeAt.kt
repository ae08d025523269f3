/*
 * Adapts a per-Uri content-type function into an index-based lookup over items.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

import android.net.Uri

internal class ItemContentTypeAt(
    private val contentType: (Uri) -> Any?,
    private val items: List<Uri>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

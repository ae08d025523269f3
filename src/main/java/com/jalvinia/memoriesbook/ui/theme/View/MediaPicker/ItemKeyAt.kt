/*
 * Adapts a per-Uri key function to index-based lookup; the index must lie within items.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

import android.net.Uri

internal class ItemKeyAt(private val key: (Uri) -> Any, private val items: List<Uri>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

/*
 * Key function that returns null for every Uri, so it supplies no item key.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

import android.net.Uri

internal object DefaultItemKey : (Uri) -> Any? {
    override fun invoke(item: Uri): Any? = null
}

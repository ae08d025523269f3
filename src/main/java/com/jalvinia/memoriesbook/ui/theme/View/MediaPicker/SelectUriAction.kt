/*
 * Click handler that stores its fixed Uri as the shared selection, replacing any previous one.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class SelectUriAction(
    private val uri: Uri,
    private val selectedUri: MutableState<Uri?>,
) : () -> Unit {
    override fun invoke() {
        selectedUri.value = uri
    }
}

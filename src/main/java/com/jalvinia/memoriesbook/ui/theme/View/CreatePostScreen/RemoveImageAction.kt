package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import android.net.Uri

/**
 * Binds one Uri to the removal callback so it can be passed as an action with no arguments.
 */
internal class RemoveImageAction(
    private val onRemoveImage: (Uri) -> Unit,
    private val uri: Uri
) : Function0<Unit> {
    override fun invoke() {
        onRemoveImage(uri)
    }
}

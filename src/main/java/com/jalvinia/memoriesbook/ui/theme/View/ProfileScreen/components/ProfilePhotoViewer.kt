/*
 * Opens a dialog that fills the whole screen on a black background, with a zoomable image and a
 * share button laid over its bottom-right corner.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.utils.ZoomableImage

/** A profile photo on the whole screen, zoomable, with the profile's share action. */
@Composable
fun ProfilePhotoViewerDialog(photoUrl: String?, contentDescription: String, onDismiss: () -> Unit, onAction: () -> Unit) {
    // usePlatformDefaultWidth = false lets the dialog take the full screen width instead of the
    // platform's narrower dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // A null photoUrl becomes an empty string, because the image takes a non-null url.
            ZoomableImage(imageUrl = photoUrl.orEmpty(), contentDescription = contentDescription, modifier = Modifier.fillMaxSize())
            // Drawn after the image, so it sits on top of it.
            IconButton(onClick = onAction, modifier = Modifier.align(Alignment.BottomEnd).padding(24.dp), content = profileShareIcon)
        }
    }
}

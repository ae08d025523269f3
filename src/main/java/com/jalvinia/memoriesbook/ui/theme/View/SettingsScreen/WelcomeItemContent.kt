/*
 * Renders one grid cell by its index. An item equal to "ADD_BUTTON" shows an add button that opens
 * the picker for any image MIME type. Any other string goes to PhotoThumbnail, whose callback
 * removes that same item through the view model.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import android.net.Uri

import com.jalvinia.memoriesbook.ui.theme.ViewModel.WelcomeMessageAdminState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.WelcomeMessageAdminViewModel

internal class WelcomeItemContent(
    private val items: List<String>,
    private val photoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val viewModel: WelcomeMessageAdminViewModel,
    private val state: State<WelcomeMessageAdminState>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        if (item == "ADD_BUTTON") {
            // Reads isUploadingPhoto from the current state, so the button gets the latest upload
            // flag whenever this cell recomposes.
            AddPhotoButton(state.value.isUploadingPhoto) {
                photoPickerLauncher.launch("image/*")
            }
        } else {
            PhotoThumbnail(item) {
                viewModel.removePhoto(item)
            }
        }
    }
}

package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.jalvinia.memoriesbook.ui.theme.Model.PostLocation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import unnamed.FsqPlace

/** The post being made: its photos or its one video, and where it was. */
data class CreatePostUiState(
    val selectedImages: List<Uri> = emptyList(),
    val selectedVideo: Uri? = null,
    val location: PostLocation? = null,
    val venue: FsqPlace? = null
)

/**
 * Holds the draft of a new post while the camera, picker and location screens fill it. A post
 * carries photos or one video, never both: choosing one clears the other.
 */
class CreatePostViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(CreatePostUiState())
    val uiState: StateFlow<CreatePostUiState> = _uiState.asStateFlow()

    fun resetForNewPost() {
        _uiState.value = CreatePostUiState()
    }

    fun onImagesSelected(uris: List<Uri>) {
        _uiState.update { it.copy(selectedImages = uris, selectedVideo = null) }
    }

    fun onVideoSelected(uri: Uri) {
        _uiState.update { it.copy(selectedVideo = uri, selectedImages = emptyList()) }
    }

    /** A venue gives the post its city and country; a venue without them keeps its name as the city. */
    fun onVenueSelected(place: FsqPlace) {
        val city = place.location?.locality ?: place.location?.region ?: place.name
        _uiState.update { it.copy(venue = place, location = PostLocation(place.location?.country.orEmpty(), city)) }
    }

    fun onManualLocationSelected(location: PostLocation) {
        _uiState.update { it.copy(venue = null, location = location) }
    }
}

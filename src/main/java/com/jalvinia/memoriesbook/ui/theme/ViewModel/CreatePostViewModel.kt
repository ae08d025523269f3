/*
 * Holds the draft of a new post in one CreatePostUiState flow. The picker, camera, location and
 * audience screens edit it through the named setters or the general update. Lists for tagging and
 * audience (friends, followers), default categories and nearby venues load on demand into their
 * own flows. share flattens the draft into WorkManager input data and enqueues a PostUploadWorker
 * that waits for a network. It then resets the draft, so the upload carries on outside the screen.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.firestore
import com.jalvinia.memoriesbook.ui.theme.Model.Category
import com.jalvinia.memoriesbook.ui.theme.Model.CommentPrivacyRules
import com.jalvinia.memoriesbook.ui.theme.Model.PostLocation
import com.jalvinia.memoriesbook.ui.theme.Model.PostVisibility
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Repository.FoursquareRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen.PostUploadWorker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import unnamed.FsqPlace
import java.util.concurrent.TimeUnit

/** The post being made: its photos or its one video, where it was, and what goes with it. */
data class CreatePostUiState(
    val selectedImages: List<Uri> = emptyList(),
    val selectedVideo: Uri? = null,
    val location: PostLocation? = null,
    val venue: FsqPlace? = null,
    val caption: String = "",
    val taggedUsers: List<Users> = emptyList(),
    val categories: List<String> = emptyList(),
    val visibility: PostVisibility = PostVisibility(),
    val commentPrivacy: String = CommentPrivacyRules.PUBLIC,
    val isHd: Boolean = false,
    val thumbnailUri: Uri? = null
)

/**
 * Holds the draft of a new post while the camera, picker and location screens fill it. A post
 * carries photos or one video, never both: choosing one clears the other.
 */
class CreatePostViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(CreatePostUiState())
    val uiState: StateFlow<CreatePostUiState> = _uiState.asStateFlow()

    /** Mutual follows, and the followers who are not, for tags and the audience. */
    val friends = MutableStateFlow<List<Users>>(emptyList())
    val followers = MutableStateFlow<List<Users>>(emptyList())
    val defaultCategories = MutableStateFlow<List<String>>(emptyList())
    /**
     * Null means a search is in progress. An empty list means the search finished with no places
     * or got a null response.
     */
    val nearbyPlaces = MutableStateFlow<List<FsqPlace>?>(null)

    fun resetForNewPost() {
        _uiState.value = CreatePostUiState()
    }

    fun onImagesSelected(uris: List<Uri>) {
        // Choosing photos drops any video and the thumbnail, which belonged to the earlier media.
        _uiState.update { it.copy(selectedImages = uris, selectedVideo = null, thumbnailUri = null) }
    }

    fun onVideoSelected(uri: Uri) {
        // Choosing a video empties the photo list and clears the thumbnail in the same update, so
        // the draft never holds both kinds.
        _uiState.update { it.copy(selectedVideo = uri, selectedImages = emptyList(), thumbnailUri = null) }
    }

    /** A venue gives the post its city and country; a venue without them keeps its name as the city. */
    fun onVenueSelected(place: FsqPlace) {
        // The city is the locality, else the region, else the venue name. A venue with only a
        // region gives that region, and one with neither gives its name. A missing country becomes
        // an empty string.
        val city = place.location?.locality ?: place.location?.region ?: place.name
        _uiState.update { it.copy(venue = place, location = PostLocation(place.location?.country.orEmpty(), city)) }
    }

    fun onManualLocationSelected(location: PostLocation) {
        // A typed location drops the venue, so the two never disagree.
        _uiState.update { it.copy(venue = null, location = location) }
    }

    /**
     * General setter for fields without their own method, such as caption, tags, categories,
     * visibility and HD. The transform must return the whole state.
     */
    fun update(transform: (CreatePostUiState) -> CreatePostUiState) = _uiState.update(transform)

    fun loadPeople() {
        val uid = Firebase.auth.currentUser?.uid ?: return
        viewModelScope.launch {
            val repository = UserRepository()
            // Without the user's own profile nothing is loaded, because the split below needs its
            // following and followers lists.
            val me = repository.getUserProfile(uid) ?: return@launch
            val people = repository.getFriends(uid)
            // Someone in both lists is a friend, and someone only among the followers goes to
            // followers. People the user follows who do not follow back appear in neither list.
            // Example: following [a, b] and followers [b, c] give friends [b] and followers [c],
            // if getFriends returns those people.
            friends.value = people.filter { it.uid in me.following && it.uid in me.followers }
            followers.value = people.filter { it.uid in me.followers && it.uid !in me.following }
        }
    }

    fun loadCategories() {
        viewModelScope.launch {
            // A failed read gives no categories, and blank names are dropped.
            defaultCategories.value = runCatching {
                Firebase.firestore.collection("defaultCategories").get().await().toObjects(Category::class.java)
                    .map { it.name }.filter { it.isNotBlank() }
            }.getOrDefault(emptyList())
        }
    }

    fun searchNearby(latitude: Double, longitude: Double) {
        // Cleared first so the UI shows loading instead of the previous spot's places.
        nearbyPlaces.value = null
        viewModelScope.launch {
            nearbyPlaces.value = FoursquareRepository().searchNearbyPlaces(latitude, longitude)?.results.orEmpty()
        }
    }

    /** Hands the draft to PostUploadWorker under the keys it reads; the upload banner follows it. */
    fun share(context: Context) {
        val s = _uiState.value
        // Keys and value types must match what PostUploadWorker reads, and lists go as string
        // arrays. With no thumbnail set, the first photo is used. A video with no thumbnail sends
        // none. MEDIA_TYPE is "video" whenever a video is chosen.
        val inputData = workDataOf(
            "MEDIA_URIS" to s.selectedImages.map { it.toString() }.toTypedArray(),
            "VIDEO_URI" to s.selectedVideo?.toString(),
            "THUMBNAIL_URI" to (s.thumbnailUri ?: s.selectedImages.firstOrNull())?.toString(),
            "COMMENT" to s.caption,
            "VISIBILITY" to s.visibility.type,
            "VISIBLE_TO" to s.visibility.allowedUserIds.toTypedArray(),
            "LOCATION_COUNTRY" to s.location?.country,
            "LOCATION_CITY" to s.location?.city,
            "COMMENT_PRIVACY" to s.commentPrivacy,
            "TAGGED_USER_IDS" to s.taggedUsers.map { it.uid }.toTypedArray(),
            "CATEGORIES" to s.categories.toTypedArray(),
            "IS_HD" to s.isHd,
            "MEDIA_TYPE" to if (s.selectedVideo != null) "video" else "image"
        )
        // Runs only with a network connection. A retry first waits 10 seconds, and the wait grows
        // exponentially after that. The two tags let the work be found or observed by tag.
        val request = OneTimeWorkRequestBuilder<PostUploadWorker>()
            .setInputData(inputData)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10_000L, TimeUnit.MILLISECONDS)
            .addTag("post_upload")
            .addTag("media_upload")
            .build()
        WorkManager.getInstance(context).enqueue(request)
        // The draft is cleared right after enqueueing. The request already carries its own Data
        // built from the values, so a new post can start at once.
        resetForNewPost()
    }
}

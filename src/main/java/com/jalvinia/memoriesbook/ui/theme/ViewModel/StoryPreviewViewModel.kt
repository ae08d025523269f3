/*
 * Holds the editable state of a story before it is shared: media items, a layout, overlays, and
 * selection and drag flags. All of it lives in one immutable StoryPreviewUiState that the UI reads
 * from a StateFlow. On creation it seeds that state from saved navigation arguments, preferring a
 * post id, then an encoded media payload, then a single uri and type. Every editing method swaps
 * in a modified copy through update, so each change applies to the latest value. shareStory
 * encodes the current media, overlays and layout into WorkManager input data and enqueues a
 * network-constrained upload worker.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryPostOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.OverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.StoryLayoutType
import com.jalvinia.memoriesbook.ui.theme.Model.StoryMediaFilter
import com.jalvinia.memoriesbook.ui.theme.Model.StoryMediaItem
import com.jalvinia.memoriesbook.ui.theme.Model.availableStoryLayoutsFor
import com.jalvinia.memoriesbook.ui.theme.Model.defaultStoryLayoutFor
import com.jalvinia.memoriesbook.ui.theme.Repository.HomeRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.StoryRepository
import com.jalvinia.memoriesbook.ui.theme.Util.decodeStoryMediaPayload
import com.jalvinia.memoriesbook.ui.theme.Util.StoryUploadSerializer
import com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen.StoryUploadWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StoryPreviewViewModel(
    application: Application,
    private val storyRepository: StoryRepository,
    private val homeRepository: HomeRepository,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * Only this class writes state; the UI gets the read-only view below.
     */
    private val _uiState = MutableStateFlow(StoryPreviewUiState())
    val uiState: StateFlow<StoryPreviewUiState> = _uiState.asStateFlow()

    init {
        val postId = savedStateHandle.get<String>("postId")
        val passedMediaUri = savedStateHandle.get<String>("mediaUri")
        val passedMediaType = savedStateHandle.get<String>("mediaType")
        val passedMediaPayload = savedStateHandle.get<String>("mediaPayload")

        // A post id wins even when a payload or uri is also present. A uri is used only when its
        // type is present too. With none of these, the state stays at its defaults.
        if (postId != null) {
            loadMemoryForPreview(postId)
        } else if (!passedMediaPayload.isNullOrBlank()) {
            val decodedItems = decodeStoryMediaPayload(passedMediaPayload)
            // A payload that decodes to nothing leaves the media list empty. Otherwise the layout
            // is the default for the item count, then sanitized, so one item or any video yields
            // SINGLE.
            if (decodedItems.isNotEmpty()) {
                _uiState.update {
                    it.copy(
                        mediaItems = decodedItems,
                        layoutType = sanitizeLayout(defaultStoryLayoutFor(decodedItems.size), decodedItems)
                    )
                }
            }
        } else if (passedMediaUri != null && passedMediaType != null) {
            // The uri arrives encoded as a navigation argument and is decoded before it is stored.
            val decodedUri = Uri.decode(passedMediaUri)
            _uiState.update {
                it.copy(
                    mediaItems = listOf(StoryMediaItem(source = decodedUri, mediaType = passedMediaType)),
                    layoutType = StoryLayoutType.SINGLE
                )
            }
        }
    }

    private fun loadMemoryForPreview(postId: String) {
        viewModelScope.launch {
            // isLoading is raised before the repository call, and every branch of the fold below
            // clears it.
            _uiState.update { it.copy(isLoading = true) }
            homeRepository.getPostById(postId).fold(
                onSuccess = { post ->
                    if (post != null) {
                        // The post itself becomes an overlay at the origin. Its first media url,
                        // or an empty string when it has none, is the blurred, cropped background
                        // image.
                        val memoryAsOverlay = MemoryPostOverlayItem(post = post, position = Offset(0f, 0f))
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                mediaItems = listOf(
                                    StoryMediaItem(
                                        source = post.mediaUrls.firstOrNull() ?: "",
                                        mediaType = "image",
                                        filterName = "blur",
                                        contentScaleMode = "crop"
                                    )
                                ),
                                layoutType = StoryLayoutType.SINGLE,
                                overlays = listOf(memoryAsOverlay)
                            )
                        }
                    } else {
                        // A successful lookup that returns no post is reported as not found,
                        // unlike a failed lookup, which shows the error's own message.
                        _uiState.update { it.copy(isLoading = false, errorMessage = "Anı bulunamadı.") }
                    }
                },
                onFailure = { error -> _uiState.update { it.copy(isLoading = false, errorMessage = error.message) } }
            )
        }
    }

    fun updateOverlay(updatedItem: OverlayItem) {
        Log.d("StoryPreviewVM", "updateOverlay: " + updatedItem)
        _uiState.update { currentState ->
            val newList = currentState.overlays.map {
                // Matching is by id. An unknown id leaves the list unchanged, and every overlay
                // sharing that id is replaced.
                if (it.id == updatedItem.id) updatedItem else it
            }
            android.util.Log.d("StoryPreviewVM", "updateOverlay newList: " + newList)
            currentState.copy(overlays = newList)
        }
    }

    fun onDragStart(){
        // Only emits when the flag actually changes, so repeated drag events during one gesture
        // don't rewrite state.
        if(!_uiState.value.isDraggingOverlay){
            _uiState.update { it.copy(isDraggingOverlay = true) }
        }
    }

    fun onDragEnd(){
        _uiState.update { it.copy(isDraggingOverlay = false) }
    }



    fun addOverlay(item: OverlayItem) {
        android.util.Log.d("StoryPreviewVM", "addOverlay called — item=$item")
        // No duplicate check: adding an item whose id already exists keeps both copies.
        _uiState.update { it.copy(overlays = it.overlays + item) }
        android.util.Log.d("StoryPreviewVM", "overlays now size=${_uiState.value.overlays.size}")
    }

    fun onOverlaySelected(itemId: String?) {
        _uiState.update { it.copy(selectedOverlayId = itemId) }
    }

    fun deleteSelectedOverlay() {
        _uiState.update {
            val selectedId = it.selectedOverlayId
            // With nothing selected, selectedId is null, so no overlay with a non-null id is
            // removed. The selection is cleared either way.
            val newList = it.overlays.filter { overlay -> overlay.id != selectedId }
            it.copy(
                overlays = newList,
                selectedOverlayId = null
            )
        }
    }


    fun selectMedia(index: Int) {
        _uiState.update {
            // On an empty list, lastIndex is -1 and is raised to 0, so the index becomes 0.
            it.copy(selectedMediaIndex = index.coerceIn(0, it.mediaItems.lastIndex.coerceAtLeast(0)))
        }
    }


    fun reorderMedia(from: Int, to: Int) {
        _uiState.update {
            val items = it.mediaItems.toMutableList()
            // from must be a valid index, or removeAt throws. to is clamped against the shortened
            // list, so moving past the end appends.
            val item = items.removeAt(from)
            items.add(to.coerceIn(0, items.size), item)
            val selected = it.selectedMediaIndex
            // Keep the selection on the same item after it or its neighbours shift
            val newSelected = when {
                // Example: items A,B,C,D with C selected (2), moving 0 to 2 gives B,C,A,D. 2 lies
                // in 0..2 and from<to, so the selection becomes 1, still C.
                selected == from -> to
                selected in (minOf(from, to)..maxOf(from, to)) ->
                    if (from < to) selected - 1 else selected + 1
                else -> selected
            }
            it.copy(
                mediaItems = items,
                selectedMediaIndex = newSelected.coerceIn(0, items.lastIndex)
            )
        }
    }

    fun replaceMedia(index: Int, newSource: String, newMediaType: String) {
        _uiState.update {
            // An out-of-range index changes nothing. The item's other settings, such as filter and
            // rotation, are kept.
            val items = it.mediaItems.mapIndexed { currentIndex, mediaItem ->
                if (currentIndex == index) {
                    mediaItem.copy(source = newSource, mediaType = newMediaType)
                } else {
                    mediaItem
                }
            }
            it.copy(mediaItems = items)
        }
    }

    /**
     * Rotation, scale mode and filter changes all go through this method. If selectedMediaIndex
     * points past the list, no item is transformed.
     */
    fun updateSelectedMedia(transform: (StoryMediaItem) -> StoryMediaItem) {
        _uiState.update {
            val updatedItems = it.mediaItems.mapIndexed { index, mediaItem ->
                if (index == it.selectedMediaIndex) transform(mediaItem) else mediaItem
            }
            it.copy(mediaItems = updatedItems)
        }
    }

    fun rotateSelectedMedia(delta: Float) {
        // Rotation accumulates without wrapping: 350 plus 20 gives 370.
        updateSelectedMedia { it.copy(rotation = it.rotation + delta) }
    }


    fun toggleSelectedMediaScaleMode() {
        updateSelectedMedia {
            // Any mode other than "fit" becomes "fit", including "crop" from a memory preview.
            // After that, the mode alternates between "fit" and "fill".
            val nextMode = if (it.contentScaleMode == "fit") "fill" else "fit"
            it.copy(contentScaleMode = nextMode)
        }
    }

    fun applyFilterToSelectedMedia(filter: StoryMediaFilter) {
        // Only the filter's key string is stored on the item.
        updateSelectedMedia { it.copy(filterName = filter.key) }
    }

    fun setLayoutType(layoutType: StoryLayoutType) {
        _uiState.update {
            // The requested layout can be overridden; see sanitizeLayout.
            it.copy(layoutType = sanitizeLayout(layoutType, it.mediaItems))
        }
    }

    fun shareStory() {
        android.util.Log.d("StoryPreviewVM", "shareStory called — overlays size=${_uiState.value.overlays.size}")
        val items = _uiState.value.mediaItems
        // Checked first so that no work is enqueued without media.
        if (items.isEmpty()) {
            _uiState.update { it.copy(errorMessage = "Paylaşmak için en az bir medya gerekli.") }
            return
        }

        // Media and overlays are encoded into strings because WorkManager input data takes only
        // simple values. The thumbnail is the first item's source as it stands.
        val inputData = workDataOf(
            "MEDIA_ITEMS_JSON" to StoryUploadSerializer.encodeMediaItems(items),
            "OVERLAYS_JSON" to StoryUploadSerializer.encodeOverlays(_uiState.value.overlays),
            "LAYOUT_TYPE" to _uiState.value.layoutType.key,
            "THUMBNAIL_URI" to items.first().source
        )

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Failed attempts are retried with exponential backoff starting at 10 seconds. The tags
        // let the work be observed or cancelled as a group.
        val workRequest = OneTimeWorkRequestBuilder<StoryUploadWorker>()
            .setInputData(inputData)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10_000L, TimeUnit.MILLISECONDS)
            .addTag("story_upload")
            .addTag("media_upload")
            .build()

        // Enqueue returns at once. The upload runs when a network is connected and can outlive
        // this ViewModel.
        WorkManager.getInstance(getApplication()).enqueue(workRequest)

        // isSharing means the work was enqueued, not that the upload finished.
        _uiState.update { it.copy(isLoading = false, isSharing = true) }
    }

    // Single items and any set containing a video always use the single layout
    private fun sanitizeLayout(
        requestedLayout: StoryLayoutType,
        items: List<StoryMediaItem>
    ): StoryLayoutType {
        return when {
            items.size <= 1 -> StoryLayoutType.SINGLE
            items.any { it.isVideo } -> StoryLayoutType.SINGLE
            // A requested layout is kept only if it is offered for this count. Otherwise the
            // count's default is used; for example, three images with an unsupported layout fall
            // back to the default for three.
            availableStoryLayoutsFor(items.size).contains(requestedLayout) -> requestedLayout
            else -> defaultStoryLayoutFor(items.size)
        }
    }

}

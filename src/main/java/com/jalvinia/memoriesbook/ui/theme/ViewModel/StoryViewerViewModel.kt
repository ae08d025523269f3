/*
 * Runs a story viewer screen. It loads one user's story group, the next system story group and a
 * mute flag into a single state flow. It runs a pausable progress timer for each story and passes
 * viewer actions (marking seen, replying, reporting, deleting, listing viewers, muting) to
 * repositories. Seen story IDs are read from the settings data store and written back to it when a
 * story is viewed, so later loads reflect them. The timer uses three fields shared by start, pause
 * and resume, and each start cancels the previous run.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Model.Story
import com.jalvinia.memoriesbook.ui.theme.Model.StoryGroup
import com.jalvinia.memoriesbook.ui.theme.Repository.ChatRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.StoryRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.UserBlockRepository
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class StoryViewerViewModel(
    application: Application,
    private val appSettingsDataStore: AppSettingsDataStore,
    private val chatRepository: ChatRepository,
    private val storyRepository: StoryRepository
) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(StoryViewerState())
    val uiState: StateFlow<StoryViewerState> = _uiState.asStateFlow()

    private val _progressState = MutableStateFlow(0f)
    val progressState: StateFlow<Float> = _progressState.asStateFlow()

    private val _isPaused = MutableStateFlow(false)
    val isPaused: StateFlow<Boolean> = _isPaused.asStateFlow()
    /**
     * Holds the one running timer coroutine: startProgressTimer cancels it before launching a new
     * one, and onCleared cancels it.
     */
    private var progressJob: Job? = null
    private val auth: FirebaseAuth = Firebase.auth
    private val userBlockRepository = UserBlockRepository()

    fun loadStoriesForUser(userId: String) {
        // A blank ID returns at once with loading switched off, without touching any repository.
        if (userId.isBlank()) {
            _uiState.update { it.copy(isLoading = false) }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            try {
                // first() takes a single snapshot of the seen IDs, so stories marked seen later do
                // not change this load.
                val seenIds = appSettingsDataStore.seenStoryIdsFlow.first()

                val currentGroup = storyRepository.getStoriesForUser(
                    userId = userId,
                    seenStoryIds = seenIds,
                    includeSeenSystemItems = true
                )

                // Loading the "__system__" group itself skips the lookup and leaves nextStoryGroup
                // null.
                val nextGroup: StoryGroup? = if (userId != "__system__") {
                    storyRepository.getNextSystemStoryGroup(seenStoryIds = seenIds)
                } else {
                    null // Sistem hikayesinin "sonraki"si yoktur
                }

                // The mute flag is only queried for other users; viewing your own stories always
                // yields false.
                val isMuted = if (userId != auth.currentUser?.uid) {
                    storyRepository.isStoryMuted(userId)
                } else {
                    false
                }

                _uiState.update {
                    it.copy(
                        storyGroup = currentGroup,
                        nextStoryGroup = nextGroup,
                        isStoryMuted = isMuted,
                        isLoading = false
                    )
                }
            } catch (e: Exception) {
                Log.e("StoryViewerVM", "Hikayeler yüklenemedi", e)
                // On failure, any group already in the state stays; only the loading flag is
                // cleared.
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun markStoryAsViewed(story: Story) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // System stories are recorded only in the local data store. Other stories are also
                // sent to the repository first, and if that call throws, the local seen mark is
                // skipped as well.
                if (!story.isSystemStory) {
                    storyRepository.markStoryAsViewed(story.storyId)
                }
                appSettingsDataStore.markStoryIdAsSeen(story.storyId)
            } catch (e: Exception) {
                Log.e("StoryViewerVM", "Hikaye izlendi olarak işaretlenemedi.", e)
            }
        }
    }

    /**
     * Progress grows by 16 for each unpaused 16 ms tick. For example, with 5000 ms, the 313th tick
     * reaches 5008, the ratio is capped at 1 and the loop ends. While paused, ticks keep running
     * but time does not advance. A duration of zero or less skips the loop and calls onFinished at
     * once.
     */
    fun startProgressTimer(durationMillis: Long, onFinished: () -> Unit) {
        progressJob?.cancel()
        _isPaused.value = false
        _progressState.value = 0f
        progressJob = viewModelScope.launch {
            var currentTime = 0L
            while (isActive && currentTime < durationMillis) {
                if (!_isPaused.value) {
                    currentTime += 16
                    _progressState.value = (currentTime.toFloat() / durationMillis.toFloat()).coerceIn(0f, 1f)
                }
                delay(16)
            }
            // onFinished is skipped if the job was cancelled, or if a pause lands after the final
            // tick; nothing here calls it later.
            if (isActive && !_isPaused.value) onFinished()
        }
    }

    /**
     * Pause and resume only flip the flag the timer loop polls; the job itself keeps running.
     */
    fun pauseProgress() { _isPaused.value = true }
    fun resumeProgress() { _isPaused.value = false }

    override fun onCleared() {
        super.onCleared()
        progressJob?.cancel()
    }

    /**
     * The Result is only logged; the caller gets no success or failure signal.
     */
    fun replyToStory(storyGroup: StoryGroup, story: Story, message: String) {
        viewModelScope.launch {
            val result = chatRepository.sendStoryReplyMessage(storyGroup.user, story, message)
            result.onSuccess {
                Log.d("StoryViewerVM", "Hikaye yanıtı başarıyla gönderildi.")
            }.onFailure {
                Log.e("StoryViewerVM", "Hikaye yanıtı gönderilirken hata.", it)
            }
        }
    }

    fun reportStory(
        story: Story,
        reason: String,
        details: String = "",
        blockUserAlso: Boolean = false
    ) {
        viewModelScope.launch {
            try {
                // Blocking happens only after the report call returns; if reporting throws, the
                // user is not blocked.
                storyRepository.reportStory(story, reason, details)
                if (blockUserAlso) {
                    userBlockRepository.blockUser(story.userId)
                }
            } catch (e: Exception) {
                Log.e("StoryViewerVM", "Hikaye şikayet edilirken hata.", e)
            }
        }
    }

    fun deleteStory(story: Story, onStoryDeleted: () -> Unit) {
        viewModelScope.launch {
            try {
                storyRepository.deleteStory(story.storyId, story.storyUrl)
                Log.d("StoryViewerVM", "Hikaye başarıyla silindi.")

                // The callback runs only after deletion succeeds; a failure is just logged.
                onStoryDeleted()
            } catch (e: Exception) {
                Log.e("StoryViewerVM", "Hikaye silinirken hata oluştu.", e)
            }
        }
    }

    fun fetchStoryViewers(storyId: String) {
        viewModelScope.launch {
            // The viewer list is replaced only on success; a failed fetch keeps the previous list.
            _uiState.update { it.copy(isFetchingViewers = true) }
            try {
                val viewers = storyRepository.getStoryViewers(storyId)
                _uiState.update {
                    it.copy(
                        viewers = viewers,
                        isFetchingViewers = false
                    )
                }
            } catch (e: Exception) {
                Log.e("StoryViewerVM", "İzleyiciler çekilirken hata oluştu.", e)
                _uiState.update { it.copy(isFetchingViewers = false) }
            }
        }
    }

    fun toggleStoryMute(targetUserId: String, onComplete: (Boolean) -> Unit) {
        viewModelScope.launch {
            try {
                // The new value is the opposite of the current UI state, not a value read from the
                // repository. For example, false becomes true. The state changes only after the
                // write succeeds, and onComplete reports the outcome.
                val newState = !_uiState.value.isStoryMuted
                storyRepository.setStoryMuted(targetUserId, newState)
                _uiState.update { it.copy(isStoryMuted = newState) }
                onComplete(true)
            } catch (e: Exception) {
                Log.e("StoryViewerVM", "Hikaye sessize alma güncellenemedi.", e)
                onComplete(false)
            }
        }
    }
}

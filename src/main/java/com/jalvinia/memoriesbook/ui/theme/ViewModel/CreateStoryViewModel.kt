/*
 * Runs the story camera. The UI passes in its CameraX ImageCapture or VideoCapture use case, and
 * each capture is written to a timestamped file in the cache directory. A photo or a finished clip
 * goes out on events as a one-item StoryMediaItem list. Recording state lives in uiState, and a
 * ticker coroutine advances recordingProgress and stops the recording at the limit. The recorder's
 * Finalize event is the one place that clears the recording state and hands the clip on.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.annotation.SuppressLint
import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.StoryMediaItem
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Camera state of the story screen: which lens, and a recording with its 0..1 progress. */
data class CreateStoryUiState(
    val lensFacing: Int = CameraSelector.LENS_FACING_BACK,
    val isRecording: Boolean = false,
    val recordingProgress: Float = 0f
)

/**
 * Captures a story: a tap takes a photo, a long press records up to [MAX_RECORDING_MS] of video.
 * Each capture lands in the app's cache and goes out on [events] for the preview screen.
 */
class CreateStoryViewModel(application: Application) : AndroidViewModel(application) {
    private val _uiState = MutableStateFlow(CreateStoryUiState())
    val uiState: StateFlow<CreateStoryUiState> = _uiState.asStateFlow()

    /**
     * One buffered slot and no replay. tryEmit drops the capture when a collector has not yet
     * taken the previous one, and with no collector at all the item is lost.
     */
    private val _events = MutableSharedFlow<List<StoryMediaItem>>(extraBufferCapacity = 1)
    val events: SharedFlow<List<StoryMediaItem>> = _events.asSharedFlow()

    /**
     * Set while a recording runs. stop and close go through it.
     */
    private var activeRecording: Recording? = null
    private var progressJob: Job? = null

    fun onFlipCamera() {
        _uiState.update {
            it.copy(lensFacing = if (it.lensFacing == CameraSelector.LENS_FACING_BACK) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK)
        }
    }

    fun takePhoto(imageCapture: ImageCapture) {
        val context = getApplication<Application>()
        val file = captureFile("jpg")
        imageCapture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // savedUri can be null when saving to a File, so the file's own Uri is used
                    // instead.
                    val uri = output.savedUri ?: Uri.fromFile(file)
                    _events.tryEmit(listOf(StoryMediaItem(source = uri.toString(), mediaType = "image")))
                }

                override fun onError(exc: ImageCaptureException) {
                    // A failed photo is only logged, and nothing is emitted.
                    Log.e(TAG, "Fotoğraf çekilemedi: ${exc.message}", exc)
                }
            }
        )
    }

    @SuppressLint("MissingPermission")
    fun startRecording(videoCapture: VideoCapture<Recorder>) {
        // A second long press during a recording is ignored.
        if (_uiState.value.isRecording) return
        val context = getApplication<Application>()
        val file = captureFile("mp4")
        // Flagged before the recorder starts, so the ticker below sees isRecording true on its
        // first check.
        _uiState.update { it.copy(isRecording = true, recordingProgress = 0f) }
        progressJob?.cancel()
        progressJob = viewModelScope.launch {
            // 20000 / 100 gives 200 ticks of 100 ms, which span 20 seconds. After tick 50,
            // progress is 50/200 = 0.25.
            val steps = MAX_RECORDING_MS / TICK_MS
            for (i in 1..steps) {
                delay(TICK_MS)
                // Ends quietly once Finalize has cleared the flag, for example after an early
                // stop.
                if (!_uiState.value.isRecording) return@launch
                _uiState.update { it.copy(recordingProgress = i.toFloat() / steps) }
            }
            // Reached only when every tick has passed, so this is the 20-second cut-off.
            stopRecording()
        }
        // The callback runs on the main thread and handles only Finalize, which arrives for both
        // finished and failed recordings.
        activeRecording = videoCapture.output
            .prepareRecording(context, FileOutputOptions.Builder(file).build())
            .withAudioEnabled()
            .start(ContextCompat.getMainExecutor(context)) { event ->
                if (event is VideoRecordEvent.Finalize) {
                    // Finalize resets the state in every case: a user stop, the time limit or an
                    // error.
                    progressJob?.cancel()
                    activeRecording = null
                    _uiState.update { it.copy(isRecording = false, recordingProgress = 0f) }
                    if (!event.hasError()) {
                        _events.tryEmit(listOf(StoryMediaItem(source = event.outputResults.outputUri.toString(), mediaType = "video")))
                    } else {
                        Log.e(TAG, "Video kaydı hatası: ${event.error}")
                    }
                }
            }
    }

    /** Asks the recorder to finish; the clip is handed on when it reports that it has. */
    fun stopRecording() {
        // isRecording stays true until the recorder's Finalize event arrives.
        activeRecording?.stop()
        activeRecording = null
    }

    /**
     * Named by the current millisecond, so captures taken at different moments get different
     * files.
     */
    private fun captureFile(extension: String): File =
        File(getApplication<Application>().cacheDir, "story_${System.currentTimeMillis()}.$extension")

    override fun onCleared() {
        // Closing releases a recording that is still running when the ViewModel is cleared.
        activeRecording?.close()
        super.onCleared()
    }

    private companion object {
        const val TAG = "CreateStoryViewModel"
        const val MAX_RECORDING_MS = 20_000
        const val TICK_MS = 100L
    }
}

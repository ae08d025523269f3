/*
 * Mirrors ExoPlayer events into Compose states for buffering, playing, overlay visibility and
 * video size, and logs each event. Every log reads playbackSession at event time, so it shows the
 * currently resolved URL next to the raw one.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import com.jalvinia.memoriesbook.ui.theme.ViewModel.VideoPlaybackSessionState

internal class FocusVideoPlayerListener(
    private val videoUrl: String,
    private val resolvedVideoSourceLabel: String,
    private val exoPlayer: ExoPlayer,
    private val isBuffering: MutableState<Boolean>,
    private val playbackSession: State<VideoPlaybackSessionState>,
    private val isPlaying: MutableState<Boolean>,
    private val showOverlay: MutableState<Boolean>,
    private val videoSize: MutableState<VideoSize>
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        // True only while buffering. Any other state, including ended or idle, clears it.
        isBuffering.value = state == Player.STATE_BUFFERING
        Log.d(
            "FocusVideoDebug",
            "stateChanged state=${playbackStateLabel(state)} rawSource=$videoUrl resolvedSource=${playbackSession.value.resolvedVideoUrl} sourceType=$resolvedVideoSourceLabel position=${exoPlayer.currentPosition}"
        )
        // On end the overlay is forced visible and playing is cleared here as well as through
        // onIsPlayingChanged.
        if (state == Player.STATE_ENDED) {
            isPlaying.value = false
            showOverlay.value = true
        }
    }

    override fun onIsPlayingChanged(playing: Boolean) {
        isPlaying.value = playing
        Log.d(
            "FocusVideoDebug",
            "isPlayingChanged=$playing rawSource=$videoUrl resolvedSource=${playbackSession.value.resolvedVideoUrl}"
        )
    }

    /**
     * Only logs the error. No state is changed, so buffering and overlay keep their last values.
     */
    override fun onPlayerError(error: PlaybackException) {
        Log.e(
            "FocusVideoDebug",
            "playerError code=${error.errorCodeName} message=${error.message} rawSource=$videoUrl resolvedSource=${playbackSession.value.resolvedVideoUrl} sourceType=$resolvedVideoSourceLabel",
            error
        )
    }

    /**
     * The whole VideoSize is stored, so readers also get pixelWidthHeightRatio for non-square
     * pixels.
     */
    override fun onVideoSizeChanged(videoSizeInfo: VideoSize) {
        videoSize.value = videoSizeInfo
        Log.d(
            "FocusVideoDebug",
            "videoSizeChanged width=${videoSizeInfo.width} height=${videoSizeInfo.height} " +
                "ratio=${videoSizeInfo.pixelWidthHeightRatio} " +
                "isLandscape=${videoSizeInfo.width > videoSizeInfo.height}"
        )
    }
}

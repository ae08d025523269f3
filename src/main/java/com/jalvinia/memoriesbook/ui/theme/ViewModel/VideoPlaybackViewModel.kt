/*
 * Keeps one ExoPlayer that reads through the application's video cache, and a StateFlow describing
 * the current playback session. ensureMediaSession either keeps the current session, updating only
 * the play flag and position, or starts a new one. A new session raises a request token, publishes
 * a resolving state, and resolves the raw URL in viewModelScope. It loads the player only if no
 * later request or clearSession has raised the token in the meantime. consumeInitialRouteSeek
 * hands out a route's start position once per mediaId and position pair, and onCleared releases
 * the player.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

import com.jalvinia.memoriesbook.ui.theme.MyApplication

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VideoPlaybackViewModel(application: Application) : AndroidViewModel(application) {

    private val app = application as MyApplication

    /**
     * Stores only successful resolutions, keyed by raw URL, so a failed URL is tried again on the
     * next new session.
     */
    private val resolvedUrlCache = mutableMapOf<String, ResolvedVideoSource>()
    private val _sessionState = MutableStateFlow(VideoPlaybackSessionState())
    val sessionState: StateFlow<VideoPlaybackSessionState> = _sessionState.asStateFlow()

    /**
     * Each new session request and each clear increments this; a resolution coroutine whose
     * captured token no longer matches drops its result.
     */
    private var activeRequestToken: Long = 0
    /**
     * Holds a "mediaId:positionMs" key, and clearSession resets it to null.
     */
    private var lastConsumedInitialRouteSeekKey: String? = null

    /**
     * Created on first access. CacheDataSource serves reads from app.videoCache and falls back to
     * the network source; FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache when reading it fails.
     */
    val player: ExoPlayer by lazy {
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)

        val defaultDataSourceFactory = DefaultDataSource.Factory(
            getApplication(),
            httpDataSourceFactory
        )

        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(app.videoCache)
            .setUpstreamDataSourceFactory(defaultDataSourceFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        ExoPlayer.Builder(getApplication())
            .setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory))
            .build()
            .apply {
                playWhenReady = true
                repeatMode = Player.REPEAT_MODE_OFF
            }
    }

    fun ensureMediaSession(
        mediaId: String,
        rawVideoUrl: String,
        playWhenReady: Boolean = true
    ) {
        val currentState = _sessionState.value
        // A session is kept when the mediaId and raw URL match, it has no error, and it is either
        // still resolving or already loaded in the player. An errored session is therefore always
        // restarted, which gives callers a retry.
        val sameSession = currentState.mediaId == mediaId &&
                currentState.rawVideoUrl == rawVideoUrl &&
                (currentState.isResolving || player.currentMediaItem?.mediaId == mediaId) &&
                !currentState.hasError

        if (sameSession) {
            player.playWhenReady = playWhenReady
            updatePlaybackPosition(player.currentPosition.coerceAtLeast(0L))
            return
        }

        activeRequestToken += 1
        val requestToken = activeRequestToken
        _sessionState.value = VideoPlaybackSessionState(
            mediaId = mediaId,
            rawVideoUrl = rawVideoUrl,
            resolvedSourceLabel = "resolving",
            isResolving = true
        )

        viewModelScope.launch {
            // A cached entry skips resolution; an exception from resolvePlayableVideoUrl becomes
            // null and is treated as a failure.
            val resolvedSource = resolvedUrlCache[rawVideoUrl]
                ?: runCatching { resolvePlayableVideoUrl(rawVideoUrl) }.getOrNull()?.also { resolved ->
                    resolvedUrlCache[rawVideoUrl] = resolved
                }

            // A newer request has replaced this one; drop the result.
            if (requestToken != activeRequestToken) return@launch

            if (resolvedSource == null) {
                // Keeps mediaId and rawVideoUrl, so a repeat call sees hasError and starts a fresh
                // attempt.
                _sessionState.update {
                    it.copy(
                        resolvedVideoUrl = null,
                        resolvedSourceLabel = "failed",
                        isResolving = false,
                        hasError = true
                    )
                }
                return@launch
            }

            val mediaItem = MediaItem.Builder()
                .setMediaId(mediaId)
                .setUri(resolvedSource.url)
                .build()

            player.setMediaItem(mediaItem)
            player.prepare()
            player.playWhenReady = playWhenReady

            _sessionState.value = VideoPlaybackSessionState(
                mediaId = mediaId,
                rawVideoUrl = rawVideoUrl,
                resolvedVideoUrl = resolvedSource.url,
                resolvedSourceLabel = resolvedSource.sourceType,
                isResolving = false,
                hasError = false,
                lastKnownPositionMs = 0L
            )
        }
    }

    /**
     * Example: ("a", 5000) returns 5000, a repeat returns null, and ("a", 6000) returns 6000;
     * after clearSession, ("a", 5000) returns 5000 again.
     */
    fun consumeInitialRouteSeek(mediaId: String, positionMs: Long): Long? {
        val routeKey = "$mediaId:$positionMs"
        if (lastConsumedInitialRouteSeekKey == routeKey && _sessionState.value.mediaId == mediaId) {
            return null
        }

        lastConsumedInitialRouteSeekKey = routeKey
        return positionMs
    }

    fun seekTo(positionMs: Long) {
        // A non-positive duration, as before it is known, leaves only the lower bound. Example:
        // with duration 10000, 12000 becomes 10000 and -500 becomes 0.
        val maxPosition = player.duration.takeIf { it > 0 } ?: Long.MAX_VALUE
        val clampedPosition = positionMs.coerceIn(0L, maxPosition)
        player.seekTo(clampedPosition)
        updatePlaybackPosition(clampedPosition)
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        player.playWhenReady = playWhenReady
    }

    fun updatePlaybackPosition(positionMs: Long) {
        // Ignored while no session exists, so the empty state keeps its default position.
        _sessionState.update { current ->
            if (current.mediaId == null) current else current.copy(lastKnownPositionMs = positionMs)
        }
    }

    fun clearSession(mediaId: String? = null) {
        // A null mediaId always clears; a given one clears only the matching session.
        if (mediaId != null && _sessionState.value.mediaId != mediaId) return

        // Invalidates any resolution still running, so it cannot load the player after the clear.
        activeRequestToken += 1
        player.playWhenReady = false
        player.stop()
        player.clearMediaItems()
        lastConsumedInitialRouteSeekKey = null
        _sessionState.value = VideoPlaybackSessionState()
    }

    override fun onCleared() {
        super.onCleared()
        player.release()
    }
}

package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.annotation.OptIn
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import kotlinx.coroutines.flow.first
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.jalvinia.memoriesbook.ui.theme.ViewModel.VideoPlaybackViewModel
import kotlinx.coroutines.delay

/** Whether the current press on the video became a long press (the 2x boost). */
class FocusVideoGestureState {
    var longPressTracking: Boolean = false
}

/** Moves the video by [deltaMs], never before its start, and says how far it went. */
fun seekBy(
    exoPlayer: ExoPlayer,
    playbackViewModel: VideoPlaybackViewModel,
    haptics: HapticFeedback,
    currentPositionMs: MutableLongState,
    seekFeedback: MutableState<String>,
    deltaMs: Long
) {
    val target = (exoPlayer.currentPosition + deltaMs).coerceAtLeast(0L)
    playbackViewModel.seekTo(target)
    currentPositionMs.longValue = target
    seekFeedback.value = if (deltaMs > 0) "+${deltaMs / 1000} sn" else "-${-deltaMs / 1000} sn"
    haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
}

/** The player state's name, for the logs. */
fun playbackStateLabel(state: Int): String = when (state) {
    Player.STATE_IDLE -> "IDLE"
    Player.STATE_BUFFERING -> "BUFFERING"
    Player.STATE_READY -> "READY"
    Player.STATE_ENDED -> "ENDED"
    else -> "UNKNOWN($state)"
}

/** A short note over the video on a dark rounded backdrop. */
@Composable
fun FocusBadge(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        color = Color.White,
        style = MaterialTheme.typography.labelMedium,
        modifier = modifier.background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(16.dp)).padding(horizontal = 12.dp, vertical = 6.dp)
    )
}

@Composable
fun VideoProcessingBadge() = FocusBadge("Video hazırlanıyor…")

@Composable
fun VideoFailedBadge() = FocusBadge("Video işlenemedi.")

/**
 * A post's video on the whole screen. A tap shows or hides the controls, a double tap on either
 * half seeks 10 s, a long press plays at 2x until released; the side panel sets the speed and the
 * fill mode. The player and its position live in [videoPlaybackViewModel].
 */
/** Haptic feedback that does nothing, for when the user turned it off. */
private object NoHapticFeedback : HapticFeedback {
    override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) = Unit
}

@OptIn(UnstableApi::class)
@SuppressLint("ClickableViewAccessibility")
@Composable
fun FocusVideoPlayer(
    videoPlaybackViewModel: VideoPlaybackViewModel,
    sessionKey: String,
    videoUrl: String,
    modifier: Modifier = Modifier,
    username: String,
    description: String,
    isLiked: Boolean,
    likeCount: Int,
    commentCount: Long,
    initialSeekPositionMs: Long?,
    onBack: () -> Unit,
    onLike: () -> Unit,
    onComment: () -> Unit,
    onShare: () -> Unit,
    onInitialSeekConsumed: () -> Unit,
    onPositionChanged: (Long) -> Unit
) {
    val exoPlayer = videoPlaybackViewModel.player
    val session = videoPlaybackViewModel.sessionState.collectAsState()
    val context = LocalContext.current
    val settings = remember(context) { AppSettingsDataStore(context) }
    // Haptics fire only while the user's setting allows them.
    val hapticsEnabled by settings.getHapticFeedback.collectAsState(initial = true)
    val systemHaptics = LocalHapticFeedback.current
    val haptics = remember(systemHaptics, hapticsEnabled) { if (hapticsEnabled) systemHaptics else NoHapticFeedback }
    // The surface's listener is made once, so it reads the haptics of the latest composition.
    val currentHaptics = rememberUpdatedState(haptics)
    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
    val showOverlay = remember { mutableStateOf(true) }
    val isPlaying = remember { mutableStateOf(false) }
    val isBuffering = remember { mutableStateOf(false) }
    val videoSize = remember { mutableStateOf(VideoSize.UNKNOWN) }
    val surfaceWidthPx = remember { mutableFloatStateOf(0f) }
    val currentPositionMs = remember { mutableLongStateOf(0L) }
    val seekFeedback = remember { mutableStateOf("") }
    val speedHint = remember { mutableStateOf("") }
    val gestureState = remember { FocusVideoGestureState() }
    val isSpeedLocked = remember { mutableStateOf(false) }
    val isTemporaryBoostActive = remember { mutableStateOf(false) }
    val speed = remember { mutableFloatStateOf(1f) }
    val isFillMode = remember { mutableStateOf(false) }
    val showQuickActions = remember { mutableStateOf(false) }
    val positionCallback = rememberUpdatedState(onPositionChanged)

    // The video starts on its own only when the user lets videos play automatically.
    LaunchedEffect(sessionKey, videoUrl) { videoPlaybackViewModel.ensureMediaSession(sessionKey, videoUrl, settings.getAutoPlayVideos.first()) }
    LaunchedEffect(initialSeekPositionMs) {
        val requested = initialSeekPositionMs ?: return@LaunchedEffect
        videoPlaybackViewModel.consumeInitialRouteSeek(sessionKey, requested)?.let(videoPlaybackViewModel::seekTo)
        onInitialSeekConsumed()
    }
    DisposableEffect(exoPlayer, videoUrl) {
        val listener = FocusVideoPlayerListener(
            videoUrl, session.value.resolvedSourceLabel, exoPlayer, isBuffering, session, isPlaying, showOverlay, videoSize
        )
        exoPlayer.addListener(listener)
        onDispose { exoPlayer.removeListener(listener) }
    }
    LaunchedEffect(exoPlayer) {
        while (true) {
            delay(500)
            val position = exoPlayer.currentPosition
            currentPositionMs.longValue = position
            videoPlaybackViewModel.updatePlaybackPosition(position)
            positionCallback.value(position)
        }
    }
    LaunchedEffect(isTemporaryBoostActive.value, speed.floatValue) {
        exoPlayer.setPlaybackSpeed(if (isTemporaryBoostActive.value) 2f else speed.floatValue)
    }
    LaunchedEffect(seekFeedback.value) {
        if (seekFeedback.value.isNotEmpty()) { delay(700); seekFeedback.value = "" }
    }

    Box(modifier = modifier.background(Color.Black)) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                val detector = GestureDetector(
                    context,
                    focusVideoGestureListener(
                        object : HapticFeedback {
                            override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) =
                                currentHaptics.value.performHapticFeedback(hapticFeedbackType)
                        }, showOverlay, surfaceWidthPx, exoPlayer, videoPlaybackViewModel, currentPositionMs,
                        seekFeedback, gestureState, isSpeedLocked, isTemporaryBoostActive, speedHint
                    )
                )
                PlayerView(context).apply {
                    useController = false
                    player = exoPlayer
                    setOnTouchListener { view, event ->
                        surfaceWidthPx.floatValue = view.width.toFloat()
                        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && gestureState.longPressTracking) {
                            gestureState.longPressTracking = false
                            isTemporaryBoostActive.value = false
                            speedHint.value = ""
                        }
                        detector.onTouchEvent(event)
                    }
                }
            },
            update = { view ->
                view.resizeMode = if (isFillMode.value) AspectRatioFrameLayout.RESIZE_MODE_ZOOM else AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
        )

        when {
            session.value.hasError -> VideoFailedBadge()
            isBuffering.value || session.value.isResolving -> CircularProgressIndicator(color = Color.White, modifier = Modifier.align(Alignment.Center))
        }
        if (seekFeedback.value.isNotEmpty()) FocusBadge(seekFeedback.value, Modifier.align(Alignment.Center))
        if (speedHint.value.isNotEmpty()) FocusBadge(speedHint.value, Modifier.align(Alignment.TopCenter).padding(top = 16.dp))
        AnimatedVisibility(
            visible = isPortrait && videoSize.value.width > videoSize.value.height,
            modifier = Modifier.align(Alignment.TopCenter),
            content = `ComposableSingletons$FocusVideoPlayerKt`.rotateForWiderViewBadge
        )

        if (showOverlay.value) {
            Row(modifier = Modifier.fillMaxWidth().align(Alignment.TopStart).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack, content = `ComposableSingletons$FocusVideoPlayerKt`.backIcon)
                Text(username, color = Color.White, modifier = Modifier.weight(1f))
                IconButton(onClick = { showQuickActions.value = true }, content = `ComposableSingletons$FocusVideoPlayerKt`.quickActionsIcon)
            }
            Row(modifier = Modifier.align(Alignment.Center), horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(
                    onClick = { seekBy(exoPlayer, videoPlaybackViewModel, haptics, currentPositionMs, seekFeedback, -10_000L) },
                    content = `ComposableSingletons$FocusVideoPlayerKt`.replay10Icon
                )
                IconButton(onClick = { videoPlaybackViewModel.setPlayWhenReady(!isPlaying.value) }) {
                    Icon(
                        if (isPlaying.value) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = if (isPlaying.value) "Duraklat" else "Oynat",
                        tint = Color.White
                    )
                }
                IconButton(
                    onClick = { seekBy(exoPlayer, videoPlaybackViewModel, haptics, currentPositionMs, seekFeedback, 10_000L) },
                    content = `ComposableSingletons$FocusVideoPlayerKt`.forward10Icon
                )
            }
            Column(modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth().padding(12.dp)) {
                if (description.isNotBlank()) Text(description, color = Color.White, maxLines = 3)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onLike) {
                        Icon(
                            if (isLiked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                            contentDescription = if (isLiked) "Beğeniyi kaldır" else "Beğen",
                            tint = if (isLiked) Color.Red else Color.White
                        )
                    }
                    Text("$likeCount", color = Color.White)
                    IconButton(onClick = onComment) { Icon(Icons.Filled.ChatBubbleOutline, contentDescription = "Yorumlar", tint = Color.White) }
                    Text("$commentCount", color = Color.White)
                    IconButton(onClick = onShare) { Icon(Icons.Filled.Share, contentDescription = "Paylaş", tint = Color.White) }
                }
            }
        }
        Surface(color = Color.Transparent, modifier = Modifier.align(Alignment.CenterEnd)) {
            VideoQuickActionSidePanel(
                visible = showQuickActions.value,
                panelWidth = 260.dp,
                onDismiss = { showQuickActions.value = false },
                currentSpeed = speed.floatValue,
                showUnlock = isSpeedLocked.value,
                isFillMode = isFillMode.value,
                onSpeedSelected = { chosen ->
                    speed.floatValue = chosen
                    isSpeedLocked.value = chosen != 1f
                },
                onToggleFillMode = { isFillMode.value = !isFillMode.value },
                onUnlockSpeed = {
                    speed.floatValue = 1f
                    isSpeedLocked.value = false
                }
            )
        }
    }
}

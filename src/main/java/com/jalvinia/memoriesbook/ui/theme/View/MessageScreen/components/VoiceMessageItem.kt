/*
 * Renders a voice-message bubble row in Compose: a play/pause button, a waveform that fills as
 * playback advances, a speed chip, a duration label and, for failed sends, retry, delete and send
 * buttons. Playback ownership is shared through LocalVoicePlayerState, and the item whose
 * messageId it holds counts as playing. When a tap claims ownership, every other item under the
 * same state sees isThisPlaying turn false and pauses its own MediaPlayer. A tap either resumes
 * this item's existing player or builds one and prepares it asynchronously. In both cases a
 * coroutine polls the position every 50 ms until the player stops or is replaced, and the player
 * is released on dispose or on error.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import android.media.MediaPlayer
import android.media.PlaybackParams
import android.util.Log

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.MessageLocalSendState

import kotlinx.coroutines.launch

/**
 * Holds one mutable messageId, or null when nothing plays; items reading the same state see a
 * single owner, so at most one of them shows as playing.
 */
val LocalVoicePlayerState = compositionLocalOf { mutableStateOf<String?>(null) }

@Composable
fun VoiceMessageItem(
    message: Message,
    isSelected: Boolean,
    enabled: Boolean = true,
    onRetry: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
) {
    val playerState = LocalVoicePlayerState.current
    val isThisPlaying = playerState.value == message.messageId
    // A pending message is treated like an uploading one, which blocks playback and shows the
    // spinner.
    val isUploading = message.localSendState == MessageLocalSendState.UPLOADING || message.isPending
    val isFailed = message.localSendState == MessageLocalSendState.FAILED

    // These states are remembered without a key, so they survive recomposition but are not reset
    // if this item is given a different message.
    val mediaPlayerState = remember { mutableStateOf<MediaPlayer?>(null) }
    val isLoading = remember { mutableStateOf(false) }
    val progress = remember { mutableFloatStateOf(0f) } // 0f..1f
    val positionMs = remember { mutableLongStateOf(0L) }
    // Keyed on messageId, so the chosen speed drops back to 1x when the item shows a different
    // message.
    val speed = remember(message.messageId) { mutableFloatStateOf(1f) }

    // While this item owns playback and has a position, the label shows elapsed time instead of
    // length. For example, a position of 12,345 ms shows 0:12; otherwise the label uses
    // message.duration.
    val totalDurationMs = if (isThisPlaying && positionMs.longValue > 0L) positionMs.longValue else message.duration
    // Stabil rastgele dalga (görselde tutarlı olsun)
    val bars = remember(message.messageId) {
        // Seeding java.util.Random with the id's hash gives the same bar heights on every
        // recomposition and every recreation of the item.
        val seed = message.messageId.hashCode().toLong()
        val rnd = java.util.Random(seed)
        // nextFloat is in [0,1), so times 14 and truncated it gives 0..13, making 26 bars between
        // 5 and 18 dp tall.
        IntArray(26) { 5 + (rnd.nextFloat() * 14).toInt() } // 5..18 dp yükseklik
    }

    val scope = rememberCoroutineScope()
    // Runs whenever ownership flips. Losing it only pauses, so the player and its position stay
    // for a later tap to resume.
    LaunchedEffect(isThisPlaying) {
        if (!isThisPlaying) {
            // Diğer bir ses oynatılmaya başlandı -> bunu pause et (stop değil)
            mediaPlayerState.value?.let { if (it.isPlaying) it.pause() }
        }
    }
    // Temizlik
    DisposableEffect(message.messageId) {
        // Releases the player when the item leaves composition or its message changes. The shared
        // id is cleared only if this item still owns it, so another item's playback is not cut
        // off.
        onDispose {
            mediaPlayerState.value?.release()
            mediaPlayerState.value = null
            if (playerState.value == message.messageId) {
                playerState.value = null
            }
        }
    }

    // Falls back to a new PlaybackParams if the player returns none. Any failure is logged and
    // swallowed, leaving playback at its previous speed.
    fun applyPlaybackSpeed(player: MediaPlayer) {
        runCatching {
            val params = (player.playbackParams ?: PlaybackParams()).setSpeed(speed.floatValue)
            player.playbackParams = params
        }.onFailure {
            Log.w("VoiceMessageItem", "Hız ayarı uygulanamadı", it)
        }
    }

    Column(
        modifier = Modifier
            .widthIn(min = 160.dp, max = 270.dp)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Üst satır: Play/Pause, Waveform, Hız bilgisi, Süre
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Play / Pause butonu
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.25f))
                    .clickable(enabled = enabled) {
                        // The clickable is already disabled when !enabled; this check also blocks
                        // taps while the message is uploading or pending, or while audio is preparing.
                        if (isUploading || !enabled || isLoading.value) return@clickable
                        if (!isThisPlaying) {
                            // mediaUrl is preferred and storagePath is the fallback, with blank
                            // strings treated as absent. If neither is present the tap does
                            // nothing and ownership is not claimed.
                            val url = message.mediaUrl?.takeIf { it.isNotBlank() }
                                ?: message.storagePath?.takeIf { it.isNotBlank() }
                            if (url == null) return@clickable
                            // Ownership is claimed before playback starts, so the item that held
                            // it pauses through its own LaunchedEffect.
                            playerState.value = message.messageId
                            // Eğer daha önce player varsa pause'dan devam ettir
                            mediaPlayerState.value?.let {
                                applyPlaybackSpeed(it)
                                it.start()
                                scope.launch {
                                    // The identity check ends this loop once the player is swapped
                                    // or released, and isPlaying ends it on pause or completion.
                                    while (mediaPlayerState.value === it && it.isPlaying) {
                                        positionMs.longValue = it.currentPosition.toLong()
                                        // coerceAtLeast(1) avoids dividing by a zero duration. For
                                        // example, a position of 3,000 ms in a 6,000 ms clip gives
                                        // 0.5.
                                        progress.floatValue = it.currentPosition.toFloat() / it.duration.coerceAtLeast(1)
                                        kotlinx.coroutines.delay(50)
                                    }
                                    // Reaching 98% or more counts as finished and resets progress,
                                    // so the next play starts with an empty waveform. A pause
                                    // before that point keeps the partial progress.
                                    if (progress.floatValue >= 0.98f) {
                                        progress.floatValue = 0f
                                        positionMs.longValue = 0L
                                    }
                                    // Clearing ownership when the loop ends, if this item still holds
                                    // it, also flips the icon back to Play after a pause or completion.
                                    if (playerState.value == message.messageId) playerState.value = null
                                }
                                return@clickable
                            }
                            // Set before the player exists so the spinner shows and further taps
                            // are ignored until prepare or error clears it.
                            isLoading.value = true
                            val player = MediaPlayer()
                            // Stored before preparing so that dispose can still release the player
                            // if the item goes away mid-prepare.
                            mediaPlayerState.value = player
                            try {
                                player.setDataSource(url)
                                // Same start-and-poll sequence as the resume path, run only once
                                // asynchronous preparation completes.
                                player.setOnPreparedListener { mp ->
                                    isLoading.value = false
                                    applyPlaybackSpeed(mp)
                                    mp.start()
                                    scope.launch {
                                        while (mediaPlayerState.value === mp && mp.isPlaying) {
                                            positionMs.longValue = mp.currentPosition.toLong()
                                            progress.floatValue = mp.currentPosition.toFloat() / mp.duration.coerceAtLeast(1)
                                            kotlinx.coroutines.delay(50)
                                        }
                                        if (progress.floatValue >= 0.98f) {
                                            progress.floatValue = 0f
                                            positionMs.longValue = 0L
                                        }
                                        if (playerState.value == message.messageId) playerState.value = null
                                    }
                                }
                                // On an error all shared and local state is reset, so the next tap
                                // builds a fresh player from the start.
                                player.setOnErrorListener { mp, _, _ ->
                                    isLoading.value = false
                                    playerState.value = null
                                    mediaPlayerState.value = null
                                    mp.release()
                                    false
                                }
                                // Returns at once; the prepared and error listeners set above
                                // carry on from here.
                                player.prepareAsync()
                            } catch (e: Exception) {
                                // setDataSource or prepareAsync throwing synchronously gets the
                                // same cleanup as the error listener.
                                Log.e("VoiceMessageItem", "Oynatma hatası", e)
                                isLoading.value = false
                                playerState.value = null
                                player.release()
                                mediaPlayerState.value = null
                            }
                        } else {
                            // Clearing ownership switches the icon to Play right away, and the
                            // polling loop then ends because isPlaying turns false.
                            playerState.value = null
                            mediaPlayerState.value?.pause()
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // The spinner replaces the play icon while audio is preparing or while the message
                // is still uploading.
                if (isLoading.value || isUploading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    Icon(
                        imageVector = if (isThisPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = if (isThisPlaying) "Duraklat" else "Oynat",
                        modifier = Modifier.size(22.dp),
                        tint = Color.White
                    )
                }
            }

            // Waveform
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                bars.forEachIndexed { index, height ->
                    val barProgress = index.toFloat() / bars.size
                    val filled = isThisPlaying && (barProgress <= progress.floatValue)
                    Box(
                        modifier = Modifier
                            .width(3.dp)
                            .height(height.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(
                                if (filled) Color.White else Color.White.copy(
                                    alpha = if (isFailed) 0.28f else 0.40f
                                )
                            )
                    )
                }
            }

            // The speed chip is hidden for failed messages, and its tap is disabled while
            // uploading.
            if (!isFailed) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color.White.copy(alpha = 0.16f))
                        .clickable(enabled = enabled && !isUploading) {
                            // Döngü: 1x -> 1.5x -> 2x -> 1x
                            speed.floatValue = when (speed.floatValue) {
                                // Exact float matching is reliable here because speed is only ever
                                // assigned 1f, 1.5f or 2f.
                                1f -> 1.5f
                                1.5f -> 2f
                                else -> 1f
                            }
                            // A tap changes a playing player right away; otherwise the new speed is
                            // applied when playback starts.
                            mediaPlayerState.value?.takeIf { it.isPlaying }?.let { player ->
                                applyPlaybackSpeed(player)
                            }
                        }
                        .padding(horizontal = 8.dp, vertical = 5.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = when (speed.floatValue) {
                            1.5f -> "1.5x"
                            2f -> "2x"
                            else -> "1x"
                        },
                        color = Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            Text(
                text = formatVoiceDuration(totalDurationMs),
                color = Color.White.copy(alpha = 0.90f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // The failure row appears under the main row only when the send state is FAILED.
        if (isFailed) {
            Row(
                modifier = Modifier.padding(start = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = "Gönderilemedi",
                    color = Color.White.copy(alpha = 0.88f),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
                // The enabled check happens inside the click lambda, so these buttons stay
                // tappable but do nothing when disabled, and a null callback is skipped.
                IconButton(
                    onClick = { if (enabled) onRetry?.invoke() },
                    modifier = Modifier.size(26.dp)
                ) { Icon(imageVector = Icons.Filled.Refresh, contentDescription = "Tekrar dene", tint = Color.White) }
                IconButton(
                    onClick = { if (enabled) onDelete?.invoke() },
                    modifier = Modifier.size(26.dp)
                ) { Icon(imageVector = Icons.Filled.Delete, contentDescription = "Mesajı sil", tint = Color.White) }
                // The send button calls onRetry, the same callback as the refresh button.
                IconButton(
                    onClick = { if (enabled) onRetry?.invoke() },
                    modifier = Modifier.size(28.dp)
                ) { Icon(imageVector = Icons.Filled.Send, contentDescription = "Gönder", tint = Color.White) }
            }
        }
    }
}

/**
 * Truncates to whole seconds and clamps negatives to 0. For example, 65,900 ms becomes 65 s and
 * shows as "1:05". Minutes are not capped, so 3,600,000 ms shows as "60:00".
 */
private fun formatVoiceDuration(ms: Long): String {
    val totalSec = (ms / 1000).coerceAtLeast(0)
    val minutes = totalSec / 60
    val seconds = totalSec % 60
    return String.format("%d:%02d", minutes, seconds)
}

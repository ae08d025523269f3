/*
 * Plays a video from a URL inside Compose by hosting a media3 PlayerView bound to one ExoPlayer.
 * The player is built and prepared once, remembered across recompositions, and released when the
 * composable leaves composition.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

@Composable
fun VideoPlayerFull(videoUrl: String?, modifier: Modifier = Modifier,
                    autoplay: Boolean = false ) {
    // A null URL renders nothing, and returning here means no player is created.
    if (videoUrl == null) return
    val context = LocalContext.current

    // remember has no keys, so a later different videoUrl keeps playing the first media item.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoUrl))
            playWhenReady = autoplay
            prepare()
        }
    }

    // The Unit key runs this effect once, so the player is released only on disposal.
    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }

    AndroidView(
        factory = {
            PlayerView(it).apply {
                this.player = player

            }
        },
        modifier = modifier
    )
}

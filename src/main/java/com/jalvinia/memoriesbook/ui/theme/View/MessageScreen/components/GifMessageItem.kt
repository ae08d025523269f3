/*
 * Shows a message's GIF in a clipped 150dp tile, taking its source from a non-blank media URL,
 * then a local content or file path, then a fallback GIF. On Android P and later, the request
 * listener keeps the decoded AnimatedImageDrawable and registers a callback that counts each
 * finished run and restarts the drawable until five runs end. The click handler shares that
 * drawable, counter and stop flag with the callback, and it resets them to replay the GIF when no
 * click callback is supplied.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Util.KISS_EMOJI_GIF
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.rememberGifImageLoader

@Composable
fun GifMessageItem(
    message: Message,
    canReplay: Boolean = true,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    onDoubleClick: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val loader = rememberGifImageLoader(context)
    // Stays null until a load succeeds, and also below API 28 or for non-animated results, so in
    // those cases a replay tap does nothing.
    val animatedDrawable = remember { mutableStateOf<AnimatedImageDrawable?>(null) }
    val playCount = remember { mutableStateOf(0) }
    val isStoppedAfterInitialPlay = remember { mutableStateOf(false) }

    // For example, a blank mediaUrl with a storagePath of "images/x.gif" matches neither prefix,
    // so it falls through to KISS_EMOJI_GIF.
    val displayUri = message.mediaUrl
        ?.takeIf { it.isNotBlank() }
        ?: message.storagePath?.takeIf {
            it.startsWith("content://") || it.startsWith("file://")
        }
        ?: KISS_EMOJI_GIF

    // Keyed on displayUri, so the listener and its closures over the three states are rebuilt only
    // when the source changes.
    val request = remember(displayUri) {
        ImageRequest.Builder(context)
            .data(displayUri)
            .allowHardware(false)
            .listener(object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) = Unit

                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    val drawable = result.drawable
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                        drawable is AnimatedImageDrawable
                    ) {
                        animatedDrawable.value = drawable
                        // Plays once per start at the drawable level and relies on the callback
                        // below to restart it until five runs, so replays can restart the same
                        // drawable.
                        drawable.repeatCount = 0
                        drawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                            // Stops the animation once it has ended five times
                            override fun onAnimationEnd(drawable: Drawable) {
                                super.onAnimationEnd(drawable)
                                playCount.value = playCount.value + 1

                                // Trace: after ends one to four the count is below five, so the
                                // drawable restarts; the fifth end stops it and sets the flag, and
                                // any later end does neither.
                                if (playCount.value >= 5 && !isStoppedAfterInitialPlay.value) {
                                    animatedDrawable.value?.stop()
                                    isStoppedAfterInitialPlay.value = true
                                } else if (!isStoppedAfterInitialPlay.value) {
                                    animatedDrawable.value?.start()
                                }
                            }
                        })
                        drawable.start()
                    }
                }

                override fun onError(request: ImageRequest, result: ErrorResult) = Unit
                override fun onCancel(request: ImageRequest) = Unit
            })
            .build()
    }

    AsyncImage(
        model = request,
        contentDescription = "GIF",
        imageLoader = loader,
        modifier = Modifier
            .size(150.dp)
            .heightIn(min = 160.dp)
            .clip(RoundedCornerShape(12.dp))
            .combinedClickable(
                enabled = canReplay || onClick != null || onLongClick != null || onDoubleClick != null,
                onLongClick = { onLongClick?.invoke() },
                onDoubleClick = { onDoubleClick?.invoke() },
                onClick = {
                    if (onClick != null) {
                        onClick()
                    } else if (canReplay) {
                        val drawable = animatedDrawable.value
                        // Skipping a running drawable keeps a mid-play tap from resetting the
                        // count, and clearing both states lets the callback allow five more runs.
                        if (drawable != null && !drawable.isRunning) {
                            playCount.value = 0
                            isStoppedAfterInitialPlay.value = false
                            drawable.start()
                        }
                    }
                }
            )
    )
}

/*
 * Draws a story's media items on a black canvas, each in a rectangle given as fractions of the
 * canvas by storyLayoutSlots according to item count and layout type. Each tile shows a looping
 * video, a gradient or an image, with the item's zoom, offset, rotation and filter applied. When
 * onItemUpdate is given, the selected tile gets a border and a gesture editor. The editor turns
 * pan, pinch and twist into a copied item passed to onItemUpdate, and sets per-tile snap flags
 * that draw guide lines. The canvas keeps no edited values itself, so the caller must feed the
 * updated list back in.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.ui.theme.Model.StoryLayoutType
import com.jalvinia.memoriesbook.ui.theme.Model.StoryMediaFilter
import com.jalvinia.memoriesbook.ui.theme.Model.StoryMediaItem
import com.jalvinia.memoriesbook.ui.theme.Util.myBrush
import kotlin.math.abs

@Composable
fun StoryMediaCanvas(
    mediaItems: List<StoryMediaItem>,
    layoutType: StoryLayoutType,
    modifier: Modifier = Modifier,
    selectedIndex: Int? = null,
    onSelect: ((Int) -> Unit)? = null,
    onItemUpdate: ((Int, StoryMediaItem) -> Unit)? = null,
    isPaused: Boolean = false, // 1. Oynatmayı durdur
    onDurationReady: (Long) -> Unit = {}, // 2. Gerçek videonun uzunluğunu bildir
    onVideoEnded: () -> Unit = {},
    onBuffering: () -> Unit = {},
    onReady: () -> Unit = {}
) {
    // An empty list is replaced by one default item, so there is always at least one tile and one
    // slot to draw.
    val safeItems = mediaItems.ifEmpty { listOf(StoryMediaItem()) }
    // Slots are rebuilt only when the item count or layout changes; each Rect holds fractions from
    // 0 to 1 of the canvas width and height.
    val slots = remember(safeItems.size, layoutType) { storyLayoutSlots(safeItems.size, layoutType) }
    // The gap is subtracted only from width and height, so tiles shrink toward their bottom-right
    // corner; a single item gets no gap and square corners.
    val gap = if (safeItems.size > 1) 2.dp else 0.dp
    val mediaShape = RoundedCornerShape(if (safeItems.size > 1) 18.dp else 0.dp)

    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        safeItems.forEachIndexed { index, mediaItem ->

            // --- HİZALAMA VE SINIR STATELERİ ---
            val isSnappedVertically = remember(index) { mutableStateOf(false) }
            val isSnappedHorizontally = remember(index) { mutableStateOf(false) }
            val isSnappedRotationally = remember(index) { mutableStateOf(false) }

            // Indexes past the slot list reuse the last slot, e.g. with six items, indexes 4 and 5
            // are drawn over the bottom-right quadrant.
            val slot = slots.getOrElse(index) { slots.last() }
            val slotModifier = Modifier
                .offset {
                    // The offset is computed at layout time from the measured canvas, e.g.
                    // slot.left 0.5 on a 400dp wide canvas gives 200dp, converted to pixels.
                    IntOffset(
                        (maxWidth * slot.left).roundToPx(),
                        (maxHeight * slot.top).roundToPx()
                    )
                }
                .size(
                    width = (maxWidth * (slot.right - slot.left)) - gap,
                    height = (maxHeight * (slot.bottom - slot.top)) - gap
                )
                .clip(mediaShape)
                .background(Color.Black)

            // The border appears only when the tile is selected and edits can be reported, the
            // same condition that attaches the editor below.
            val selectionStroke = if (selectedIndex == index && onItemUpdate != null) {
                Modifier.border(
                    width = 2.dp,
                    color = Color.White.copy(alpha = 0.92f),
                    shape = mediaShape
                )
            } else Modifier

            val pointerModifier = if (onItemUpdate != null && selectedIndex == index) {
                Modifier
                    .graphicsLayer { clip = true } // Resimlerin dışarı taşmasını engeller.
                    .pointerMediaEditor(
                        item = mediaItem,
                        onUpdate = { onItemUpdate(index, it) },
                        onSnap = { x, y, rot ->
                            isSnappedVertically.value = x
                            isSnappedHorizontally.value = y
                            isSnappedRotationally.value = rot
                        }
                    )
            } else Modifier

            // The chain applies the slot's size and clip first, so the border, click area and
            // editor all match the slot rectangle.
            val itemModifier = slotModifier
                .then(selectionStroke)
                .clickable(enabled = onSelect != null) { onSelect?.invoke(index) }
                .then(pointerModifier)

            Box(modifier = itemModifier) {
                // The tile is drawn first so the guide lines below paint over the media.
                StoryMediaTile(
                    item = mediaItem,
                    isPaused = isPaused,
                    onDurationReady = onDurationReady,
                    onVideoEnded = onVideoEnded,
                    onBuffering = onBuffering,
                    onReady = onReady
                )

                // --- HİZALAMA ÇİZGİLERİ ---
                if (selectedIndex == index) {
                    // 1. DİKEY ÇİZGİ
                    if (isSnappedVertically.value) {
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(1.5.dp)
                                .background(Color.Cyan.copy(alpha = 0.8f))
                                .align(Alignment.Center)
                        )
                    }
                    // 2. YATAY ÇİZGİ
                    if (isSnappedHorizontally.value) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(1.5.dp)
                                .background(Color.Cyan.copy(alpha = 0.8f))
                                .align(Alignment.Center)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Applies the item's transform to whichever content it holds and lays any filter tint over the
 * whole tile afterward. The tint box is outside the transform, so it neither zooms nor rotates.
 */
@Composable
private fun StoryMediaTile(
    item: StoryMediaItem,
    isPaused: Boolean,
    onDurationReady: (Long) -> Unit,
    onVideoEnded: () -> Unit,
    onBuffering: () -> Unit,
    onReady: () -> Unit
) {
    // Varsayılan kırpma durumunda (zoom 1, dönüş 0) kaydırma translation yerine hizalama ile uygulanır.
    val isFactoryDefault =
        item.contentScaleMode == "crop" && item.zoom == 1f && item.rotation == 0f

    // graphicsLayer scales and rotates around the tile's center by default, and zoom is applied
    // equally on both axes.
    val transformModifier = Modifier.fillMaxSize().graphicsLayer {
        scaleX = item.zoom
        scaleY = item.zoom

        // At the crop defaults an image's offset is applied through the image alignment instead,
        // so its translation stays zero and the picture is not moved twice; videos keep it.
        translationX = if (isFactoryDefault && !item.isVideo) 0f else item.offsetX

        translationY = if (isFactoryDefault && !item.isVideo) 0f else item.offsetY

        rotationZ = item.rotation
    }

    val filter = StoryMediaFilter.fromKey(item.filterName)

    // The color matrix is passed only to the image; videos and gradients get only the tint overlay
    // drawn at the end.
    val colorFilter = if (filter != StoryMediaFilter.NONE) {
        ColorFilter.colorMatrix(filter.colorMatrix)
    } else null

    if (item.isVideo) {
        StoryVideoSurface(
            source = item.source,
            modifier = transformModifier,
            contentScaleMode = item.contentScaleMode,
            isPaused = isPaused,
            onDurationReady = onDurationReady,
            onVideoEnded = onVideoEnded,
            onBuffering = onBuffering,
            onReady = onReady
        )
    } else {
        if (item.isGradient) {
            Box(
                modifier = transformModifier
                    .background(brush = myBrush())
            )
        } else {
            // Varsayılan durumda ofset, -1..1 aralığında hizalama değerine çevrilir
            val calculatedBiasX =
                if (isFactoryDefault) -(item.offsetX / 500f).coerceIn(-1f, 1f) else 0f
            // Offsets map to bias by dividing by 500, matching the editor's ±500 clamp. For
            // example, offsetX 250 gives bias -0.5, which shows more of the image's left side, so
            // it looks moved right. The sign flip makes the picture follow the finger.
            val calculatedBiasY =
                if (isFactoryDefault) -(item.offsetY / 500f).coerceIn(-1f, 1f) else 0f

            // The blur is chosen by filter name directly, on top of whatever color matrix that
            // filter supplies.
            val imageBlurModifier = if (item.filterName == "blur") {
                Modifier.blur(24.dp)
            } else Modifier

            AsyncImage(
                model = item.source,
                contentDescription = "Hikaye medyasi",
                modifier = transformModifier.then(imageBlurModifier),
                alignment = if (isFactoryDefault) BiasAlignment(
                    calculatedBiasX,
                    calculatedBiasY
                ) else BiasAlignment(0f, 0f),
                contentScale = if (item.contentScaleMode == "fit") ContentScale.Fit else ContentScale.Crop,
                colorFilter = colorFilter
            )
        }
    }
    // The overlay is drawn only for a real filter with a visible alpha, covering the tile
    // untransformed.
    if (filter != StoryMediaFilter.NONE && filter.alpha > 0f) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(filter.tint.copy(alpha = filter.alpha))
        )
    }
}

/**
 * Owns one ExoPlayer per source string and relays its state changes to the caller. The player is
 * built and prepared during composition. It is released when the tile leaves composition or the
 * source changes.
 */
@OptIn(UnstableApi::class)
@Composable
private fun StoryVideoSurface(
    source: String,
    modifier: Modifier,
    contentScaleMode: String,
    isPaused: Boolean,
    onDurationReady: (Long) -> Unit,
    onVideoEnded: () -> Unit,
    onBuffering: () -> Unit,
    onReady: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on source, so a new source builds a new player, and the effect keyed on the old player
    // releases it.
    val exoPlayer = remember(source) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(Uri.parse(source)))
            repeatMode = Player.REPEAT_MODE_ONE
            prepare()
        }
    }

    // The listener is registered once per player, and disposal removes it before release so no
    // callback runs on a released player.
    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_READY -> {
                        onReady()
                        // Videonun uzunluğunu bildir
                        if (exoPlayer.duration > 0) onDurationReady(exoPlayer.duration)
                    }
                    Player.STATE_BUFFERING -> onBuffering()
                    Player.STATE_ENDED -> onVideoEnded()
                }
            }
        }
        exoPlayer.addListener(listener)
        onDispose {
            exoPlayer.removeListener(listener)
            exoPlayer.release()
        }
    }

    // Runs on first composition and on every isPaused change, so playback starts as soon as the
    // player is ready unless the tile starts paused.
    DisposableEffect(isPaused) {
        exoPlayer.playWhenReady = !isPaused
        onDispose {}
    }

    // The factory builds the view once; update reattaches the player so a player rebuilt for a new
    // source is shown, and maps fit or zoom to match the image's Fit or Crop.
    AndroidView(
        modifier = modifier,
        factory = { PlayerView(it).apply { player = exoPlayer; useController = false } },
        update = {
            it.player = exoPlayer
            it.resizeMode = if (contentScaleMode == "fit") AspectRatioFrameLayout.RESIZE_MODE_FIT else AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
    )
}

/**
 * Returns one slot per item for one to four items, or four slots for more. Two items are split top
 * and bottom for SPLIT_HORIZONTAL, otherwise side by side. Three items in GRID get two top
 * quarters and a full-width bottom half. Otherwise they get a 62%-wide left column and two stacked
 * cells on the right.
 */
private fun storyLayoutSlots(
    count: Int,
    layoutType: StoryLayoutType
): List<Rect> = when {
    count <= 1 -> listOf(Rect(0f, 0f, 1f, 1f))
    count == 2 && layoutType == StoryLayoutType.SPLIT_HORIZONTAL ->
        listOf(
            Rect(0f, 0f, 1f, 0.5f),
            Rect(0f, 0.5f, 1f, 1f)
        )
    count == 2 -> listOf(
        Rect(0f, 0f, 0.5f, 1f),
        Rect(0.5f, 0f, 1f, 1f)
    )
    count == 3 && layoutType == StoryLayoutType.GRID -> listOf(
        Rect(0f, 0f, 0.5f, 0.5f),
        Rect(0.5f, 0f, 1f, 0.5f),
        Rect(0f, 0.5f, 1f, 1f)
    )
    count == 3 -> listOf(
        Rect(0f, 0f, 0.62f, 1f),
        Rect(0.62f, 0f, 1f, 0.5f),
        Rect(0.62f, 0.5f, 1f, 1f)
    )
    else -> listOf(
        Rect(0f, 0f, 0.5f, 0.5f),
        Rect(0.5f, 0f, 1f, 0.5f),
        Rect(0f, 0.5f, 0.5f, 1f),
        Rect(0.5f, 0.5f, 1f, 1f)
    )
}

// POINTER MEDIA EDITOR
@Composable
private fun Modifier.pointerMediaEditor(
    item: StoryMediaItem,
    onUpdate: (StoryMediaItem) -> Unit,
    onSnap: (x: Boolean, y: Boolean, rot: Boolean) -> Unit
): Modifier {
    // The pointerInput blocks are keyed on Unit and never restart, so these holders let them read
    // the latest item and callbacks. Without them every event would build on the item from the
    // first composition.
    val currentItem by rememberUpdatedState(item)
    val currentOnUpdate by rememberUpdatedState(onUpdate)
    val currentOnSnap by rememberUpdatedState(onSnap)

    // The first handler only observes: it waits for any down, even one already consumed, then
    // waits until no pointer is pressed and clears the guide flags.
    return this
        .pointerInput(Unit) {
            // Tüm parmaklar kalkınca hizalama göstergelerini sıfırla
            awaitEachGesture {
                awaitFirstDown(requireUnconsumed = false)
                do {
                    val event = awaitPointerEvent()
                } while (event.changes.any { it.pressed })
                currentOnSnap(false, false, false)
            }
        }
        .pointerInput(Unit) {
            // Each callback delivers the change since the previous event: pan is added to the
            // offsets, rotation in degrees is added, and zoom multiplies the current zoom.
            detectTransformGestures(panZoomLock = false) { centroid, pan, zoom, rotation ->
                val item = currentItem
                val snapThreshold = 30f

                var newOffsetX = item.offsetX + pan.x
                var newOffsetY = item.offsetY + pan.y
                var newRot = item.rotation + rotation

                // --- MUTLAK SINIR ---
                if (item.contentScaleMode == "crop" && item.zoom == 1f && item.rotation == 0f) {
                    val maxLimit = 500f
                    newOffsetX = newOffsetX.coerceIn(-maxLimit, maxLimit)
                    newOffsetY = newOffsetY.coerceIn(-maxLimit, maxLimit)
                }

                // --- MANYETİK HİZALAMA ---
                var snappedX = false
                var snappedY = false
                var snappedRot = false

                // Offsets that move from outside to within 30 of zero snap to exactly zero, and the
                // returned flags drive the guide lines drawn by the canvas.
                if (abs(newOffsetX) < snapThreshold && abs(item.offsetX) >= snapThreshold) {
                    // For example, offsetX 40 moved by -15 gives 25, which is under 30 while 40
                    // was not, so it becomes 0. The next event starts from 0 and does not snap, so
                    // the tile can be dragged away again.
                    newOffsetX = 0f
                    snappedX = true
                }
                if (abs(newOffsetY) < snapThreshold && abs(item.offsetY) >= snapThreshold) {
                    newOffsetY = 0f
                    snappedY = true
                }

                // Kotlin's % keeps the sign, so -100 stays -100; that is why negative angles are
                // in the list.
                val currentNormalizedRot = newRot % 360f
                val snapAngles = listOf(0f, 90f, 180f, 270f, 360f, -90f, -180f, -270f, -360f)
                val previousNormalizedRot = item.rotation % 360f
                val matchedAngle = snapAngles.find {
                    abs(currentNormalizedRot - it) < 3f && abs(previousNormalizedRot - it) >= 3f
                }

                if (matchedAngle != null) {
                    // For example, a previous rotation of 445 (85 after the remainder) moved to
                    // 448 (88) matches 90, and the rotation is set to 90, dropping the whole turn.
                    newRot = matchedAngle
                    snappedRot = true
                }

                // Flags are sent on every event, so a guide line stays visible only until the next
                // transform event or until all fingers lift.
                currentOnSnap(snappedX, snappedY, snappedRot)

                // Zoom is clamped between 0.1 and 10, e.g. 9 times 1.2 gives 10.8, which is stored
                // as 10.
                currentOnUpdate(
                    item.copy(
                        zoom = (item.zoom * zoom).coerceIn(0.1f, 10f),
                        offsetX = newOffsetX,
                        offsetY = newOffsetY,
                        rotation = newRot
                    )
                )
            }
        }
}

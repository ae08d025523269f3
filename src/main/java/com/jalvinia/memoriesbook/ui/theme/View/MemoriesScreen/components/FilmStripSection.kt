/*
 * Renders a horizontal film strip of memory frames that moves on its own at a fixed speed and
 * reports the id of a tapped frame. FilmStripSection owns one LazyListState that both the
 * auto-scroll effect and the LazyRow use. A drag on that state cancels the effect, which starts
 * again once the drag ends and any fling has settled. With more than one memory, the row reports
 * Int.MAX_VALUE items and maps each index back with modulo, so the strip looks endless. Each
 * FilmStripFrame stacks a sprocket row, a photo with a username overlay and a second sprocket row,
 * sized by the constants at the end.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter

import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryItem

import kotlinx.coroutines.flow.first

// Yatay, kendiliğinden kayan film şeridi bölümü. Her karede görselin köşesinde
// kullanıcı adı var; tıklanınca anının kimliği iletilir. Birden fazla anı varsa
// liste modülo ile sonsuz döner.
@Composable
fun FilmStripSection(
    memories: List<MemoryItem>,
    onMemoryClick: (String) -> Unit
) {
    // The early return means nothing is laid out, not even the dark band, and it keeps the modulo
    // in the item lambda from ever dividing by zero.
    if (memories.isEmpty()) return

    val density = LocalDensity.current
    // A single memory neither loops nor auto-scrolls; it is shown once as a one-item list.
    val isLooping = memories.size > 1
    // Döngü için başlangıcı ortaya yakın bir kopyadan veriyoruz; ileri-geri
    // akış geçilmiş olsa bile sonu görünmez.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = if (isLooping) Int.MAX_VALUE / 2 else 0
    )

    // Kullanıcı elle sürüklerken otomatik kaydırma araya girmesin.
    val isDragged by listState.interactionSource.collectIsDraggedAsState()

    // Otomatik kaydırma: elle dokunmadığı sürece şerit kendiliğinden akar.
    // Sürükleme başlayınca efekt iptal olur, bitince döngü yeniden başlar.
    LaunchedEffect(isDragged, isLooping) {
        // Because isDragged is a key, a new drag cancels the running block and the endless loop
        // below stops; when the drag ends, the effect relaunches and reaches this check again.
        if (!isDragged && isLooping) {
            // Zaten bir kaydırma sürüyorsa (ör. fırlatma) önce onun bitmesini bekle.
            snapshotFlow { listState.isScrollInProgress }.first { !it }

            // Hız frame süresinden bağımsız: piksel/saniye
            val pxPerSecond = with(density) { ScrollSpeedDpPerSecond.dp.toPx() }
            // Default priority lets a user drag, which scrolls at a higher priority, take over the
            // scroll and interrupt this loop.
            listState.scroll(MutatePriority.Default) {
                // The first frame only seeds the timestamp, so the first step uses a real frame
                // gap and not a time measured from zero.
                var lastNanos = withFrameNanos { it }
                // The loop has no exit of its own; it runs until its coroutine is cancelled by a
                // key change, by leaving composition or by a higher-priority scroll.
                while (true) {
                    val now = withFrameNanos { it }
                    // This converts nanoseconds to seconds. At 60 fps, dt is about 0.0167 s, so 30
                    // dp/s on a density of 2.625 (78.75 px/s) moves about 1.3 px per frame.
                    val dt = (now - lastNanos) / 1_000_000_000f
                    lastNanos = now
                    scrollBy(pxPerSecond * dt)
                }
            }
        }
    }

    // The colour is read once here, so both edge fades blend into the current theme background.
    val bg = MaterialTheme.colorScheme.background

    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .background(BandColor),
            state = listState
        ) {
            // With 3 memories, the starting index Int.MAX_VALUE / 2 = 1073741823 gives 1073741823
            // % 3 = 0, so the first visible frame is memories[0].
            items(if (isLooping) Int.MAX_VALUE else memories.size) { index ->
                val memory = memories[index % memories.size]
                // Repeated copies of the same memory report the same id.
                FilmStripFrame(memory) { onMemoryClick(memory.id) }
            }
        }

        // İki uçta tema arka plan rengine çözülen gradyan.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxHeight()
                .width(EdgeFadeWidth)
                .background(Brush.horizontalGradient(listOf(bg, Color.Transparent)))
        )
        // Both fades come after the LazyRow inside the Box, so they are drawn on top of the
        // frames.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .width(EdgeFadeWidth)
                .background(Brush.horizontalGradient(listOf(Color.Transparent, bg)))
        )
    }
}

/**
 * The frame has a fixed width, and its clickable area covers the sprocket rows as well as the
 * photo.
 */
@Composable
private fun FilmStripFrame(
    memory: MemoryItem,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .width(FrameWidth)
            .background(BandColor)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SprocketRow()

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(PhotoHeight)
                .padding(horizontal = 5.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(Color.Black)
        ) {
            // This painter only reads the load state for the same URL. When it reports Error, the
            // image below switches to Fit, so the fallback drawable is shown whole and not
            // cropped.
            val painter = rememberAsyncImagePainter(
                model = memory.imageUrl,
                error = painterResource(R.drawable.memories)
            )

            AsyncImage(
                model = memory.imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = if (painter.state is AsyncImagePainter.State.Error)
                    ContentScale.Fit else ContentScale.Crop,
                error = painterResource(R.drawable.memories)
            )

            // Alta doğru koyulaşan gradyan.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.75f)),
                            startY = 210f
                        )
                    )
            )

            // The gradient above starts at 210 px, not dp, so how much of the photo it darkens
            // behind this label changes with screen density.
            Text(
                text = "@${memory.username}",
                color = Color.White.copy(alpha = 0.92f),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 7.dp, end = 7.dp, bottom = 6.dp)
            )
        }

        SprocketRow()
    }
}

@Composable
private fun SprocketRow() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(SprocketRowHeight),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The five holes are spread evenly across the 140 dp frame width.
        repeat(5) {
            Box(
                modifier = Modifier
                    .size(width = 12.dp, height = 8.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(HoleColor)
            )
        }
    }
}

private const val ScrollSpeedDpPerSecond = 30f
/**
 * Two 18 dp sprocket rows plus the 150 dp photo make each frame 186 dp tall.
 */
private val FrameWidth = 140.dp
private val PhotoHeight = 150.dp
private val SprocketRowHeight = 18.dp
private val EdgeFadeWidth = 36.dp

// Şerit ve delik renkleri
private val BandColor = Color(0xFF0D0D0F)   // neredeyse siyah
private val HoleColor = Color(0xFFE6E6EA)   // açık gri

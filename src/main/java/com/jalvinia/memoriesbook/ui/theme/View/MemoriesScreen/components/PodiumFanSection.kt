/*
 * Shows the friend the user shares the most memories with: a title, a podium with a pulsing glow,
 * a fan of up to seven memory image cards, a crown, then the friend's name and memory count.
 * PodiumFanSection owns two animations. One is a one-shot entrance progress from 0 to 1 that
 * drives both the cards and the crown. The other is an endless glow oscillation. FanCards receives
 * the entrance value as a plain Float read during composition, so each animation frame recomposes
 * it with a new progress. Tapping a card passes that memory's id to onMemoryClick.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryItem
import kotlin.math.abs

/**
 * Gold tones shared by the podium's top bar, the friend name text and the center card's border.
 */
private val PodiumGold      = Color(0xFFFFD700)
private val PodiumGoldLight = Color(0xFFFFF176)

@Composable
fun PodiumFanSection(
    friendName: String,
    memories: List<MemoryItem>,
    onMemoryClick: (String) -> Unit
) {
    // Nothing is drawn if either input is empty, and no animation state is created.
    if (friendName.isEmpty() || memories.isEmpty()) return

    val entranceAnim = remember { Animatable(0f) }
    // Keyed on Unit, so the entrance plays once per entry into composition and does not restart
    // when friendName or memories change while the section stays shown.
    LaunchedEffect(Unit) {
        entranceAnim.animateTo(1f, tween(900, easing = FastOutSlowInEasing))
    }

    val infiniteTransition = rememberInfiniteTransition(label = "podium_glow")
    // Ping-pongs between 0.30 and 0.65, taking 2 s each way; it is read inside the glow box's
    // graphicsLayer block below.
    val glowAlpha by infiniteTransition.animateFloat(
        initialValue = 0.30f,
        targetValue = 0.65f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glow_alpha"
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "En Çok Anı Paylaştığın Kişi",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.ExtraBold,
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp)
        )

        // Children stack in declaration order (glow, podium, cards, crown), so the crown draws
        // over the cards.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(320.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The glow alpha multiplies the gradient's own 0.5 primary alpha, so the center's
            // effective opacity swings between about 0.15 and 0.33.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(0.85f)
                    .height(90.dp)
                    .graphicsLayer { alpha = glowAlpha }
                    .background(
                        Brush.radialGradient(
                            listOf(
                                MaterialTheme.colorScheme.primary.copy(alpha = 0.50f),
                                Color.Transparent
                            )
                        )
                    )
            )

            PodiumShape(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(0.75f)
            )

            // The 260 dp card box centered in this 320 dp stage ends 30 dp above the bottom, so
            // the card bases overlap the top of the 72 dp podium.
            FanCards(
                memories = memories,
                onMemoryClick = onMemoryClick,
                progress = entranceAnim.value,
                modifier = Modifier.align(Alignment.Center)
            )

            // The 78 dp bottom padding sets the crown just above the 72 dp podium; its scale grows
            // from 0 with the same entrance progress as the cards.
            Text(
                text = "👑",
                fontSize = 32.sp,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 78.dp)
                    .graphicsLayer {
                        scaleX = entranceAnim.value
                        scaleY = entranceAnim.value
                    }
            )
        }

        Spacer(Modifier.height(16.dp))

        Text(
            text = friendName,
            color = PodiumGold,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(4.dp))

        // Counts every memory passed in, not just the at most seven cards shown.
        Text(
            text = "${memories.size} ortak anı",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
            fontSize = 13.sp
        )
    }
}

/**
 * Draws a 16 dp gold bar whose edges are dimmer than its center, with a body starting 14 dp down.
 * The body is drawn second, so it covers the bar's bottom 2 dp.
 */
@Composable
private fun PodiumShape(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.height(72.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(16.dp)
                .align(Alignment.TopCenter)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            PodiumGold.copy(alpha = 0.60f),
                            PodiumGoldLight,
                            PodiumGold.copy(alpha = 0.60f)
                        )
                    )
                )
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(top = 14.dp)
                .clip(RoundedCornerShape(bottomStart = 8.dp, bottomEnd = 8.dp))
                .background(
                    Brush.verticalGradient(
                        listOf(
                            MaterialTheme.colorScheme.surface,
                            MaterialTheme.colorScheme.surfaceVariant
                        )
                    )
                )
        )
    }
}

/**
 * Lays out the first seven memories as overlapping cards that rotate about their bottom edge. A
 * larger card sits at centerIdx, and all cards animate from a collapsed state as progress goes
 * from 0 to 1.
 */
@Composable
private fun FanCards(
    memories: List<MemoryItem>,
    onMemoryClick: (String) -> Unit,
    progress: Float,
    modifier: Modifier = Modifier
) {
    val cards = memories.take(7)
    val total = cards.size
    // For even counts this picks the card right of the middle, e.g. 4 cards give centerIdx 2 and
    // relative positions -2, -1, 0, 1.
    val centerIdx = total / 2
    val maxAngle = 30f
    val spreadX = 28f

    // Cards fan out symmetrically around the center card
    val angles = remember(total) {
        // The step is maxAngle / (total - 1). Seven cards give 5° steps and angles -15 to 15,
        // while two cards give 30° steps and angles -30 and 0.
        List(total) { i ->
            if (total == 1) 0f
            else (i - centerIdx) * (maxAngle / (total - 1).coerceAtLeast(1))
        }
    }
    val offsets = remember(total) {
        // These are raw pixels, because graphicsLayer translations are in pixels, so the spread
        // changes with screen density; seven cards put the outermost ones at ±84 px.
        List(total) { i ->
            if (total == 1) 0f else (i - centerIdx) * spreadX
        }
    }

    Box(
        modifier = modifier
            .width(260.dp)
            .height(260.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        cards.forEachIndexed { i, memory ->
            val isCenter      = i == centerIdx
            val angle         = angles[i]
            val translationX  = offsets[i]
            val cardW         = if (isCenter) 140.dp else 110.dp
            val cardH         = if (isCenter) 190.dp else 155.dp
            // The center card always stays on top at 10. Other cards get total minus their
            // distance from the center, e.g. for seven cards, neighbours get 6 and the outermost
            // get 4, so nearer cards cover farther ones.
            val zIdx          = if (isCenter) 10f else (total - abs(i - centerIdx)).toFloat()
            val elevation     = if (isCenter) 16.dp else 6.dp

            Box(
                modifier = Modifier
                    .width(cardW)
                    .height(cardH)
                    .graphicsLayer {
                        // At progress 0 every card is invisible, unrotated, stacked at the center,
                        // scaled to 0.6 and 60 px lower. At 0.5 each has half its angle and
                        // offset, scale 0.8 and 30 px drop. At 1 it reaches its final pose.
                        this.translationX = translationX * progress
                        rotationZ = angle * progress
                        // Pivoting at bottom-center makes the rotated cards spread from a shared
                        // base.
                        transformOrigin = TransformOrigin(0.5f, 1f)
                        alpha = progress
                        val s = 0.6f + 0.4f * progress
                        scaleX = s
                        scaleY = s
                        translationY = (1f - progress) * 60f
                    }
                    .zIndex(zIdx)
                    .shadow(elevation, RoundedCornerShape(12.dp))
                    .clip(RoundedCornerShape(12.dp))
                    .border(
                        width = if (isCenter) 3.dp else 2.dp,
                        color = if (isCenter) PodiumGold
                        else MaterialTheme.colorScheme.surface.copy(alpha = 0.60f),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable { onMemoryClick(memory.id) },
                contentAlignment = Alignment.TopStart
            ) {
                // This painter is never drawn; only its state is read to choose the content scale
                // for the AsyncImage below, which loads the same model itself.
                val painter = rememberAsyncImagePainter(
                    model = memory.imageUrl,
                    error = painterResource(R.drawable.memories)
                )
                // An error shows the memories drawable with Fit, so the whole placeholder stays
                // visible; any other state uses Crop to fill the card.
                val scale = if (painter.state is AsyncImagePainter.State.Error)
                    ContentScale.Fit else ContentScale.Crop

                AsyncImage(
                    model = memory.imageUrl,
                    contentDescription = null,
                    error = painterResource(R.drawable.memories),
                    contentScale = scale,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}

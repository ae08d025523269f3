/*
 * Dims the screen, cuts a rounded hole around a target given in window coordinates, and shows a
 * guide card above or below it, with an optional looping finger animation on the target.
 * coachmarkTarget reports a composable's window bounds, which the caller passes to
 * CoachmarkOverlay as targetRect. The overlay records its own window offset and height, and the
 * card's bounds, in state. The offset converts targetRect into overlay coordinates. The pointer
 * filter uses the converted hole and the card bounds to decide which touches to consume.
 */
package com.jalvinia.memoriesbook.ui.theme.Util.Animation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Util.FeatureGuideCard
import kotlin.math.roundToInt

/**
 * The callback runs on every global positioning pass, so it can fire many times with the same
 * rect; the caller should keep only the latest value in state.
 */
fun Modifier.coachmarkTarget(
    enabled: Boolean = true,
    onBounds: (Rect) -> Unit
): Modifier {
    // When disabled, no callback is attached, so whatever rect the caller last stored stays
    // unchanged.
    if (!enabled) return this
    return onGloballyPositioned { coords ->
        onBounds(coords.boundsInWindow())
    }
}

/**
 * With a null targetRect no hole, ring or finger is drawn, and the card sits at the bottom.
 */
@Composable
fun CoachmarkOverlay(
    visible: Boolean,
    targetRect: Rect?,
    title: String,
    description: String,
    stepNo: Int,
    totalSteps: Int,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
    gesture: CoachmarkGesture? = CoachmarkGesture.TAP,
    guideTitle: String = "İlk kullanım rehberi",
    skipLabel: String = "Geç",
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    // Hedef deliğine gelen dokunuşlar alttaki ekrana geçsin mi
    allowTargetInteraction: Boolean = true,
    // Parmak animasyonunu gizle
    hideGesture: Boolean = false
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(220)),
        exit = fadeOut(tween(160))
    ) {
        val density = LocalDensity.current

        // Overlay'in pencere içindeki konumu; pencere koordinatlarını overlay
        // koordinatlarına çevirmek için kullanılır.
        var windowOffsetPx by remember { mutableStateOf(Offset.Zero) }
        // Balon konumu için (otomatik üst/alt seçimi): overlay yüksekliği.
        var overlayHeightPx by remember { mutableStateOf(0) }
        // The card's bounds stay null until the card is first laid out, so before that every touch
        // counts as outside the card.
        var bubbleRect by remember { mutableStateOf<Rect?>(null) }   // overlay koordinatlarında

        // Window to overlay coordinates: a target at window (40, 300) inside an overlay placed at
        // (0, 80) becomes (40, 220). Until the overlay is laid out the offset is zero, so the
        // first frame uses raw window coordinates.
        val adjustedRect = if (targetRect != null) {
            targetRect.translate(-windowOffsetPx)
        } else null

        // The hole is inflated by this pad on every side: at density 2, a 100×50 px target becomes
        // a 140×90 px hole.
        val cutoutPadPx = with(density) { 10.dp.toPx() }
        val cutoutRadiusPx = with(density) { 18.dp.toPx() }

        // Halkayı belirgin kılan yumuşak parıltı (pulse)
        val pulse = rememberInfiniteTransition(label = "coachmark-pulse")
        // The ring's alpha runs from 0.35 to 0.9 in 900 ms, then back again, forever.
        val pulseAlpha by pulse.animateFloat(
            initialValue = 0.35f,
            targetValue = 0.9f,
            animationSpec = infiniteRepeatable(tween(900, easing = LinearEasing), RepeatMode.Reverse),
            label = "ring-alpha"
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned {
                    // Writing these values causes recomposition, so adjustedRect and the card
                    // placement are recomputed from the real offset and height.
                    windowOffsetPx = it.boundsInWindow().topLeft
                    overlayHeightPx = it.size.height
                }
                // Delik (izin verildiyse) ve balon dışındaki dokunuşları tüket,
                // alttaki ekrana geçmesinler.
                .pointerInput(adjustedRect, allowTargetInteraction, bubbleRect) {
                    // The keys restart this loop whenever the hole, the flag or the card bounds
                    // change, so the loop never reads stale values.
                    awaitPointerEventScope {
                        while (true) {
                            // The Initial pass lets this parent see each event before its
                            // children, including the card.
                            val event = awaitPointerEvent(PointerEventPass.Initial)
                            // If target interaction is off, the hole counts as outside, so taps on
                            // the target are consumed like any other. One pointer inside is enough
                            // to spare the whole event.
                            val inHole = allowTargetInteraction && adjustedRect?.let { hole ->
                                event.changes.any { hole.contains(it.position) }
                            } ?: false
                            val inBubble = bubbleRect?.let { b ->
                                event.changes.any { b.contains(it.position) }
                            } ?: false
                            // Only events with no pointer in the hole or the card are consumed;
                            // all others are left as they are.
                            if (!inHole && !inBubble) {
                                event.changes.forEach { it.consume() }
                            }
                        }
                    }
                }
        ) {
            // Yarı saydam örtü + hedefte delik + parıltılı halka.
            // CompositingStrategy.Offscreen gerekli: BlendMode.Clear'ın örtüyü delebilmesi için
            // çizim ayrı bir katman üzerinde yapılmalı.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
            ) {
                drawRect(color = Color.Black.copy(alpha = 0.72f))
                adjustedRect?.let { rect ->
                    val hole = rect.inflate(cutoutPadPx)
                    // Clear erases the scrim where the hole is, leaving the target visible; the
                    // next call strokes the pulsing ring on the same outline.
                    drawRoundRect(
                        color = Color.Transparent,
                        topLeft = hole.topLeft,
                        size = hole.size,
                        cornerRadius = CornerRadius(cutoutRadiusPx, cutoutRadiusPx),
                        blendMode = BlendMode.Clear
                    )
                    // Parıltılı halka
                    drawRoundRect(
                        color = Color.White.copy(alpha = pulseAlpha),
                        topLeft = hole.topLeft,
                        size = hole.size,
                        cornerRadius = CornerRadius(cutoutRadiusPx, cutoutRadiusPx),
                        style = Stroke(width = with(density) { 2.5.dp.toPx() })
                    )
                }
            }

            // The finger appears only when there is a target, a non-null gesture, and hideGesture
            // is false.
            adjustedRect?.takeIf { !hideGesture && gesture != null }?.let { rect ->
                val fingerSize = 96.dp
                val fingerSizePx = with(density) { fingerSize.toPx() }
                // The finger is centered on the target: 96 dp is 192 px at density 2, so a center
                // of (140, 245) gives a top-left of (44, 149).
                val cx = rect.center.x
                val cy = rect.center.y
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.touch))
                // LONG_PRESS plays the touch animation at 0.55 speed; every other gesture plays it
                // at normal speed.
                val progress by animateLottieCompositionAsState(
                    composition = composition,
                    iterations = LottieConstants.IterateForever,
                    speed = if (gesture == CoachmarkGesture.LONG_PRESS) 0.55f else 1f
                )
                LottieAnimation(
                    composition = composition,
                    progress = { progress },
                    modifier = Modifier
                        .size(fingerSize)
                        .offset { IntOffset((cx - fingerSizePx / 2).roundToInt(), (cy - fingerSizePx / 2).roundToInt()) }
                )
            }

            // Hedef üst yarıdaysa balon alta, değilse üste yaslanır; hedef yoksa alta.
            val targetInUpperHalf = adjustedRect != null &&
                overlayHeightPx > 0 &&
                adjustedRect.center.y < overlayHeightPx / 2f
            // The card goes to the opposite half from the target. With a height of 2000 px and a
            // target center at y 600, 600 < 1000, so the card is at the bottom. Before the height
            // is known, targetInUpperHalf is false, so a present target puts the card at the top.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp, vertical = 28.dp),
                verticalArrangement = if (!targetInUpperHalf && adjustedRect != null) Arrangement.Top else Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {
                // The card's bounds are stored in overlay coordinates, the same space as the hole,
                // so the pointer filter can compare touch positions against both directly.
                FeatureGuideCard(
                    title = title,
                    description = description,
                    stepNo = stepNo,
                    totalSteps = totalSteps,
                    onSkip = onSkip,
                    modifier = Modifier
                        .fillMaxWidth()
                        .onGloballyPositioned { coords ->
                            bubbleRect = coords.boundsInWindow().translate(-windowOffsetPx)
                        },
                    guideTitle = guideTitle,
                    skipLabel = skipLabel,
                    actionLabel = actionLabel,
                    onAction = onAction
                )
            }
        }
    }
}

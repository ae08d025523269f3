/*
 * Stateless Compose UI for a video player's quick-action menu, with playback speed, fill/fit mode
 * and an optional unlock row. VideoQuickActionContent draws the rows from the values it is given
 * and only forwards taps to callbacks. Because it keeps no state, the caller must pass back an
 * updated currentSpeed or isFillMode before the highlight or labels change.
 * VideoQuickActionSidePanel wraps that content in an animated overlay anchored to the end edge. A
 * dimmed backdrop behind it calls onDismiss when tapped, while taps on the panel itself are kept
 * from reaching that backdrop.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AspectRatio
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.LockOpen
import androidx.compose.material.icons.outlined.Speed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Hızlı eylemler içeriği: oynatma hızı, görüntü modu, 2x kilidi.
 */
@Composable
fun VideoQuickActionContent(
    currentSpeed: Float,
    showUnlock: Boolean,
    isFillMode: Boolean,
    onSpeedSelected: (Float) -> Unit,
    onToggleFillMode: () -> Unit,
    onUnlockSpeed: () -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false
) {
    // The highlight uses exact Float equality against these literals, so a currentSpeed not in the
    // list (for example 1.1f) leaves no row selected. A caller passing one of these same literals,
    // such as 1.25f, always matches.
    val speeds = listOf(0.75f, 1f, 1.25f, 1.5f, 2f)
    val textColor = MaterialTheme.colorScheme.onSurface
    val accentColor = MaterialTheme.colorScheme.primary

    // The compact flag only shrinks vertical spacing: 12 dp instead of 18 dp here and 10 dp
    // instead of 14 dp inside each row. Horizontal padding stays 18 dp either way.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = if (compact) 12.dp else 18.dp)
    ) {
        Text(
            text = "Hızlı Eylemler",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            color = textColor,
            modifier = Modifier.padding(bottom = 14.dp)
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.padding(bottom = 10.dp)
        ) {
            Icon(
                imageVector = Icons.Outlined.Speed,
                contentDescription = null,
                tint = textColor.copy(alpha = 0.85f),
                modifier = Modifier.size(20.dp)
            )
            Text(
                text = "Oynatma Hızı",
                style = MaterialTheme.typography.titleSmall,
                color = textColor,
                modifier = Modifier.padding(start = 10.dp)
            )
        }

        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // One tappable row is built per speed. Tapping calls onSpeedSelected even for the
            // speed that is already selected, so the caller has to ignore repeats if it cares.
            speeds.forEach { speed ->
                val isSelected = currentSpeed == speed
                // Unselected rows get a transparent background instead of no background, so every
                // row keeps the same shape and only the tint changes.
                val rowBg = if (isSelected) {
                    accentColor.copy(alpha = 0.16f)
                } else {
                    Color.Transparent
                }

                // The row is clipped before background and clickable, so both the tint and the
                // ripple follow the 14 dp rounded corners. Padding comes after clickable, so the
                // padded area is part of the touch target.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(rowBg)
                        .clickable { onSpeedSelected(speed) }
                        .padding(horizontal = 14.dp, vertical = if (compact) 10.dp else 14.dp)
                ) {
                    // Only 1f gets the spelled-out label. Other speeds use Kotlin's
                    // Float-to-string conversion, so 0.75f shows "0.75x" and 2f shows "2.0x".
                    Text(
                        text = if (speed == 1f) "Normal (1x)" else "${speed}x",
                        style = MaterialTheme.typography.bodyLarge,
                        color = if (isSelected) accentColor else textColor,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                    )
                    // The check icon appears only on the selected row. Unselected rows have no
                    // trailing element at all, and SpaceBetween then leaves the label alone at the
                    // start.
                    if (isSelected) {
                        Icon(
                            imageVector = Icons.Outlined.Check,
                            contentDescription = "Seçili",
                            tint = accentColor,
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }
            }
        }

        QuickPanelDivider()

        // The toggle passes no value, so the caller decides the new mode and sends it back through
        // isFillMode. This row has no background tint; only the ripple is clipped to the rounded
        // shape.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .clickable { onToggleFillMode() }
                .padding(horizontal = 14.dp, vertical = if (compact) 10.dp else 14.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Outlined.AspectRatio,
                    contentDescription = null,
                    tint = textColor.copy(alpha = 0.85f),
                    modifier = Modifier.size(20.dp)
                )
                Column(modifier = Modifier.padding(start = 10.dp)) {
                    Text(
                        text = "Görüntü Modu",
                        style = MaterialTheme.typography.bodyLarge,
                        color = textColor
                    )
                    // The subtitle describes the mode currently in effect, not the one a tap would
                    // switch to.
                    Text(
                        text = if (isFillMode) "Ekranı Doldur (Fill)" else "Sığdır (Fit)",
                        style = MaterialTheme.typography.bodySmall,
                        color = textColor.copy(alpha = 0.6f)
                    )
                }
            }
            // The badge repeats the current mode as a short label in a tinted pill. The clip comes
            // before the background so the tint takes the 8 dp corners.
            Text(
                text = if (isFillMode) "Fill" else "Fit",
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
                color = accentColor,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(accentColor.copy(alpha = 0.14f))
                    .padding(horizontal = 12.dp, vertical = 6.dp)
            )
        }

        // The divider sits inside the condition, so when showUnlock is false the panel ends at the
        // fill-mode row with no trailing line.
        if (showUnlock) {
            QuickPanelDivider()
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .clickable { onUnlockSpeed() }
                    .padding(horizontal = 14.dp, vertical = if (compact) 10.dp else 14.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Outlined.LockOpen,
                        contentDescription = null,
                        tint = textColor.copy(alpha = 0.85f),
                        modifier = Modifier.size(20.dp)
                    )
                    Text(
                        text = "2x Kilidini Kaldır",
                        style = MaterialTheme.typography.bodyLarge,
                        color = textColor,
                        modifier = Modifier.padding(start = 10.dp)
                    )
                }
            }
        }
    }
}

/**
 * Shared separator: 14 dp of space above and below a line drawn at 10% of the onSurface color.
 */
@Composable
private fun QuickPanelDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(vertical = 14.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)
    )
}

/**
 * Hosts VideoQuickActionContent as an overlay that is composed only while visible is true or its
 * exit animation is still running. The panel's width comes from the caller through panelWidth.
 */
@Composable
fun VideoQuickActionSidePanel(
    visible: Boolean,
    panelWidth: Dp,
    onDismiss: () -> Unit,
    currentSpeed: Float,
    showUnlock: Boolean,
    isFillMode: Boolean,
    onSpeedSelected: (Float) -> Unit,
    onToggleFillMode: () -> Unit,
    onUnlockSpeed: () -> Unit
) {
    // The corners are asymmetric, rounder on the start side (28 dp) than on the end side (20 dp).
    val panelShape = RoundedCornerShape(
        topStart = 28.dp,
        topEnd = 20.dp,
        bottomEnd = 20.dp,
        bottomStart = 28.dp
    )

    // The offset lambdas return the full content width, so the whole overlay, backdrop included,
    // starts and ends one width toward the end edge while fading. Entry uses a spring, and exit
    // uses a fixed 220 ms tween.
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier.fillMaxSize(),
        enter = fadeIn() + slideInHorizontally(
            animationSpec = spring(dampingRatio = 0.88f, stiffness = 300f)
        ) { it },
        exit = fadeOut() + slideOutHorizontally(
            animationSpec = tween(durationMillis = 220)
        ) { it }
    ) {
        // A 28% black backdrop fills the screen. Its clickable has no indication and its own
        // interaction source, so tapping outside the panel calls onDismiss without any ripple.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.28f))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismiss
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The width is set before the padding, so the visible panel is panelWidth minus the 10
            // dp end margin. The empty clickable consumes taps on the panel so they do not fall
            // through to the backdrop's dismiss handler.
            Surface(
                shape = panelShape,
                color = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f),
                tonalElevation = 12.dp,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .width(panelWidth)
                    .padding(top = 10.dp, bottom = 10.dp, end = 10.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {}
                    )
            ) {
                // The compact layout is forced here, and system-bar insets are added inside the
                // full-height panel so that the content clears the status bar and navigation bar.
                VideoQuickActionContent(
                    currentSpeed = currentSpeed,
                    showUnlock = showUnlock,
                    isFillMode = isFillMode,
                    onSpeedSelected = onSpeedSelected,
                    onToggleFillMode = onToggleFillMode,
                    onUnlockSpeed = onUnlockSpeed,
                    compact = true,
                    modifier = Modifier
                        .statusBarsPadding()
                        .navigationBarsPadding()
                )
            }
        }
    }
}

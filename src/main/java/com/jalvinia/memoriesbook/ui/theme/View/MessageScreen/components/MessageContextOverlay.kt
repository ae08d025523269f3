/*
 * Shows a dimmed full-screen overlay that redraws the selected message at its recorded screen
 * position and floats a menu panel beside it. All placement is done in pixels from
 * `renderState.offset` and `size`, bounded by the status and navigation bar insets plus a 12dp
 * margin. A remembered flag switches the panel between two views. One is the action view, with a
 * quick reaction bar, optional edit and delete rows, and reply, copy and save rows. The other is
 * an eight-column emoji grid opened by the "+" button, which closes again after a pick or "Geri".
 * A tap on the dimmed background calls `onDismiss`, while a tap on the message copy is absorbed.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Util.FeatureGuideCard
import kotlin.math.roundToInt

private val MenuBg       = Color(0xFF1C1C1E)
private val DividerColor = Color(0xFF3A3A3C)

/**
 * Panel width in dp, used both as the Surface width and, converted to px as `panelPx`, for
 * horizontal placement, so both uses stay in step when this changes.
 */
private val PANEL_WIDTH_DP = 262

/**
 * Eighty emojis in ten rows of eight, matching the `GridCells.Fixed(8)` column count of the picker
 * grid.
 */
private val EMOJI_PICKER_LIST = listOf(
    "😀","😂","🥰","😍","😘","😎","🤩","🥳",
    "😢","😭","😮","😱","😡","🤬","😈","🤔",
    "🤗","🥺","😴","🤒","😵","🤯","🥵","🥶",
    "❤️","🧡","💛","💚","💙","💜","🖤","🤍",
    "💔","💕","💞","💖","💗","💓","💘","❣️",
    "👍","👎","👏","🙏","💪","🤝","✌️","🤙",
    "🔥","✨","🎉","🎊","💯","🚀","⭐","🌟",
    "😋","😛","😜","🤪","😏","🙄","😬","🤐",
    "🐶","🐱","🐻","🐼","🦊","🐸","🦋","🌸",
    "🍕","🍔","🍦","🎂","🍩","🍫","🥤","☕"
)

/**
 * Callbacks are only forwarded. This composable calls `onDismiss` solely from the background tap,
 * so closing the overlay after an action is left to the caller. `currentUserId` is used only to
 * highlight reactions already given, and `showGuide` adds a guide card whose height is included in
 * the panel's placement budget.
 */
@Composable
fun MessageContextOverlay(
    renderState: SelectedMessageRenderState,
    currentUserId: String?,
    onDismiss: () -> Unit,
    onReaction: (String) -> Unit,
    onReply: () -> Unit,
    onCopy: () -> Unit,
    onSaveToMemoryBook: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    showGuide: Boolean = false,
    onSkipGuide: (() -> Unit)? = null,
) {
    // Held with `remember`, so the picker view is lost whenever the overlay leaves composition and
    // it reopens on the action panel.
    var showEmojiPicker by remember { mutableStateOf(false) }
    val density = LocalDensity.current
    // Inset sizes are read in px because every position below is computed in px and only converted
    // back to dp for widths and heights.
    val statusBarTopPx   = with(density) { WindowInsets.statusBars.getTop(density).toFloat() }
    val navBarBottomPx   = with(density) { WindowInsets.navigationBars.getBottom(density).toFloat() }
    // Shared by the background clickable with a null indication, so a dismissing tap shows no
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // `renderState.offset` is used directly as an offset inside this box. The message copy
    // therefore lines up with the original only when this box's origin matches the coordinate
    // space that offset was measured in.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.82f))
            .clickable(
                interactionSource = interactionSource,
                indication        = null
            ) { onDismiss() }
    ) {
        // ── Ölçüler (px) ──────────────────────────────────────────────────
        val screenW   = maxWidth
        val screenH   = maxHeight
        val screenWPx = with(density) { screenW.toPx() }
        val screenHPx = with(density) { screenH.toPx() }
        // `gapPx` separates the panel from the message, and `marginPx` keeps panels away from the
        // screen edges and bars.
        val gapPx     = with(density) { 8.dp.toPx() }
        val marginPx  = with(density) { 12.dp.toPx() }
        val panelPx   = with(density) { PANEL_WIDTH_DP.dp.toPx() }

        // `minY` and `maxY` are the vertical band every panel must fit in. For example, with
        // density 3, a 96px status bar and a 144px nav bar on a 2400px screen, `minY` = 96 + 36 =
        // 132 and `maxY` = 2400 − 144 − 36 = 2220.
        val minY = statusBarTopPx + marginPx
        val maxY = screenHPx - navBarBottomPx - marginPx

        // Seçili mesajın ekrandaki sınırları (px)
        val msgTop    = renderState.offset.y
        // Edges of the original message, used to put the panel below or above it and to align it
        // left or right.
        val msgBottom = msgTop  + renderState.size.height
        val msgLeft   = renderState.offset.x
        val msgRight  = msgLeft + renderState.size.width
        // hiçbir zaman statusbar altına geçmesin
        val clonedMsgTop = msgTop.coerceAtLeast(minY)

        // ── Orijinal mesajı klonla ─────────────────────────────────────────
        Box(
            modifier = Modifier
                .offset { IntOffset(msgLeft.roundToInt(), clonedMsgTop.roundToInt()) }
                .width(with(density) { renderState.size.width.toDp() })
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication        = null
                ) { /* yutar, dismiss tetiklenmez */ },
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn at the original width in `CONTEXT_PREVIEW` mode, with the media already
            // resolved in `renderState`, so the copy sits over the original bubble.
            MessageItem(
                message           = renderState.message,
                isSentByCurrentUser = renderState.isSentByCurrentUser,
                renderMode        = MessageRenderMode.CONTEXT_PREVIEW,
                resolvedMedia     = renderState.resolvedMedia
            )
        }

        // The picker replaces the action panel rather than stacking on it, so only one panel is
        // positioned at a time.
        if (showEmojiPicker) {
            // ── Emoji listesi paneli ──────────────────────────────────────
            val pickerH = minOf(with(density) { 280.dp.toPx() }, maxY - minY).coerceAtLeast(0f)
            // Yeterli alan varsa mesajın altına, yoksa üstüne kaydır
            val pickerY = run {
                // This uses the same below-or-above rule as the action panel, with the picker
                // height capped at 280dp and at the space between the bar margins.
                val below = msgBottom + gapPx
                // Example: with `msgBottom` 1800, `msgTop` 1500 and gap 24, below is 1824. Since
                // 1824 + 840 > 2220 it goes above at 1500 − 840 − 24 = 636, and `coerceIn(132,
                // 1380)` keeps 636.
                if (below + pickerH <= maxY) maxOf(minY, below)
                else maxOf(minY, msgTop - pickerH - gapPx)
            }.coerceIn(minY, maxOf(minY, maxY - pickerH))

            // The picker spans the full width minus both margins and ignores the message's
            // horizontal position. Its height is only capped, so the grid scrolls inside it.
            Surface(
                modifier = Modifier
                    .offset { IntOffset(marginPx.roundToInt(), pickerY.roundToInt()) }
                    .width(with(density) { (screenWPx - marginPx * 2).toDp() })
                    .heightIn(max = with(density) { pickerH.toDp() })
                    .clickable(enabled = false) { },
                shape         = RoundedCornerShape(18.dp),
                color         = MenuBg,
                shadowElevation = 12.dp
            ) {
                Column(modifier = Modifier.padding(8.dp)) {
                    // Başlık + Geri
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 4.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment     = Alignment.CenterVertically
                    ) {
                        Text(
                            text       = "Emoji Seç",
                            color      = Color.White,
                            fontSize   = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier   = Modifier.padding(start = 8.dp)
                        )
                        Text(
                            text     = "← Geri",
                            color    = Color(0xFF8E8E93),
                            fontSize = 13.sp,
                            modifier = Modifier
                                .clickable { showEmojiPicker = false }
                                .padding(8.dp)
                        )
                    }
                    HorizontalDivider(thickness = 0.5.dp, color = DividerColor)
                    // The lazy grid scrolls within the `heightIn` cap on the Surface, so all
                    // eighty emojis stay reachable on short screens.
                    LazyVerticalGrid(
                        columns             = GridCells.Fixed(8),
                        modifier            = Modifier.padding(top = 4.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        horizontalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        items(EMOJI_PICKER_LIST) { emoji ->
                            Box(
                                modifier = Modifier
                                    .clickable {
                                        // Choosing an emoji reports it and then returns to the
                                        // action panel instead of closing the overlay.
                                        onReaction(emoji)
                                        showEmojiPicker = false
                                    }
                                    .padding(4.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(text = emoji, fontSize = 22.sp)
                            }
                        }
                    }
                }
            }
        }
        else{
            // ── Ana işlem paneli ──────────────────────────────────────────
            val canEdit = run {
                // The age is taken against the wall clock at composition time. A missing timestamp
                // counts as 0, which gives a huge age and no edit row. For example, 599,000 ms is
                // 9 whole minutes, so editing is allowed, while 600,000 ms is 10 and editing is
                // not.
                val ageMillis = System.currentTimeMillis() - (renderState.message.timestamp?.toDate()?.time ?: 0L)
                (ageMillis / 60_000) < 10
            }
            // This count must mirror the rows emitted below. Received messages get 3 rows, and the
            // user's own get 4 or 5 depending on `canEdit`.
            val rowCount = 3 + if (renderState.isSentByCurrentUser) if (canEdit) 2 else 1 else 0 // Cevapla + Kopyala + Kaydet + (Düzenle) + (Sil)
            // Each action row is budgeted at 56dp, plus 52dp for the reaction bar and 1dp for
            // dividers. With 5 rows that is 56*5 + 52 + 1 = 333dp, converted to px for placement.
            // The guide card, when shown, is budgeted at 190dp with its divider.
            val panelH = with(density) { (56.dp * rowCount + 52.dp + 1.dp + if (showGuide) 190.dp else 0.dp).toPx() }

            // Mesajın altına mı sığıyor?
            val panelY = run {
                // The panel goes below the message when it fits above the nav bar limit. Otherwise
                // it goes above, leaving a gap. The final coerceIn keeps the panel below the
                // status bar margin and, when it fits, above the nav bar margin.
                val below = msgBottom + gapPx
                // Example at density 3 with five rows and no guide: `panelH` = 999. With
                // `msgBottom` 1000, below is 1024 and 1024 + 999 ≤ 2220, so the panel sits at 1024
                // inside `coerceIn(132, 1221)`. When `panelH` exceeds the band, the upper bound
                // collapses to `minY` and the panel is pinned under the status bar.
                if (below + panelH <= maxY) maxOf(minY, below)
                else maxOf(minY, msgTop - panelH - gapPx)
            }.coerceIn(minY, maxOf(minY, maxY - panelH))

            // X: gönderilen sağa, alınan sola
            val panelX = if (renderState.isSentByCurrentUser)
                // Sent messages align the panel's right edge with the message's right edge,
                // clipped to the margin. With `screenW` 1080, `panelPx` 786, margin 36 and
                // `msgRight` 1050, the result is min(1050, 1044) − 786 = 258. Received messages
                // start at the message's left edge: a `msgLeft` of 20 becomes 36, which is at most
                // 1080 − 786 − 36 = 258.
                maxOf(marginPx, minOf(msgRight, screenWPx - marginPx) - panelPx)
            else
                minOf(maxOf(msgLeft, marginPx), screenWPx - panelPx - marginPx)

            // Width is the same `PANEL_WIDTH_DP` used for `panelPx`, so the placement math matches
            // the drawn width.
            Surface(
                modifier = Modifier
                    .offset { IntOffset(panelX.roundToInt(), panelY.roundToInt()) }
                    .width(PANEL_WIDTH_DP.dp)
                    .clickable(enabled = false) { },
                shape         = RoundedCornerShape(18.dp),
                color         = MenuBg,
                shadowElevation = 12.dp
            ) {
                Column {
                    // The guide card's height is budgeted in panelH.
                    if (showGuide) {
                        // `onSkipGuide` is passed through unchanged and may be null when no skip
                        // handler is supplied.
                        FeatureGuideCard(
                            "Mesaj kaydı için doğru yerdesin",
                            "Bu menüden Anı Defterine Kaydet seçeneğine dokunarak mesajı ayrı bir anı olarak saklayabilirsin.",
                            2,
                            3,
                            Modifier.padding(horizontal = 10.dp, vertical = 10.dp),
                            onSkipGuide
                        )
                        HorizontalDivider(
                            thickness = 0.5.dp,
                            color = DividerColor
                        )
                    }

                    // Reaksiyon çubuğu
                    EmojiReactionSection(
                        message        = renderState.message,
                        currentUserId  = currentUserId,
                        onReaction     = onReaction,
                        onMore         = { showEmojiPicker = true }
                    )

                    // Separates the reaction bar from the action rows; the 1dp in `panelH` budgets
                    // this divider and the others.
                    HorizontalDivider(thickness = 0.5.dp, color = DividerColor)

                    // Gönderilen mesaj aksiyonları
                    if (renderState.isSentByCurrentUser) {
                        // The order is edit, then delete, then the shared reply, copy and save
                        // rows. Edit appears only inside the ten-minute window computed above.
                        if (canEdit) {
                            ActionRow(painterResource(R.drawable.ic_edit), "Düzenle", onEdit)
                            HorizontalDivider(thickness = 0.5.dp, color = DividerColor)
                        }
                        // The red tint reaches both the icon and the label, because `ActionRow`
                        // uses `tint` for both.
                        ActionRow(painterResource(R.drawable.ic_delete_2), "Mesajı Sil", onDelete, tint = Color(0xFFFF3B30))
                        HorizontalDivider(thickness = 0.5.dp, color = DividerColor)
                    }

                    ActionRow(painterResource(R.drawable.ic_reply), "Cevapla", onReply)
                    HorizontalDivider(thickness = 0.5.dp, color = DividerColor)
                    ActionRow(painterResource(R.drawable.ic_copy), "Kopyala", onCopy)
                    HorizontalDivider(thickness = 0.5.dp, color = DividerColor)
                    ActionRow(painterResource(R.drawable.ic_add_book), "Anı Defterine Kaydet", onSaveToMemoryBook)
                }
            }
        }

    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Alt bileşenler
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun EmojiReactionSection(
    message: Message,
    currentUserId: String?,
    onReaction: (String) -> Unit,
    onMore: () -> Unit
) {
    // Six quick reactions followed by a "+" button that calls `onMore`, which the caller uses to
    // open the emoji picker.
    val quickEmojis = listOf("❤️", "👍", "😂", "😮", "😢", "🔥")
    Row(
        modifier              = Modifier
            .fillMaxWidth()
            .padding(horizontal = 6.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment     = Alignment.CenterVertically
    ) {
        // `isSelected` is false when the emoji has no entry in `reactions`, since the null lookup
        // fails the `== true` test. A selected emoji gets a filled circle and a larger font.
        quickEmojis.forEach { emoji ->
            val isSelected = message.reactions[emoji]?.contains(currentUserId) == true
            // A tap on an already selected emoji calls `onReaction` the same way. Whether that
            // removes the reaction is decided by the caller.
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(if (isSelected) Color(0xFF2C2C2E) else Color.Transparent)
                    .clickable { onReaction(emoji) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text     = emoji,
                    fontSize = if (isSelected) 26.sp else 23.sp
                )
            }
        }
        // "+" butonu → picker aç
        Box(
            modifier         = Modifier
                .size(34.dp)
                .clip(CircleShape)
                .background(Color(0xFF3A3A3C))
                .clickable { onMore() },
            contentAlignment = Alignment.Center
        ) {
            // `contentDescription` is null, so screen readers get no label for the "+" button.
            Icon(
                painter            = painterResource(id = R.drawable.add_post),
                contentDescription = null,
                modifier           = Modifier.size(16.dp),
                tint               = Color.White
            )
        }
    }
}

/**
 * Each row's vertical padding totals 26dp and its icon is 20dp. The 56dp-per-row budget in
 * `panelH` must stay at or above the real row height for the panel to be placed without
 * overlapping the bars.
 */
@Composable
private fun ActionRow(
    icon: Painter,
    label: String,
    onClick: () -> Unit,
    tint: Color = Color.White
) {
    Row(
        modifier              = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 13.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment     = Alignment.CenterVertically
    ) {
        Icon(
            painter            = icon,
            contentDescription = label,
            modifier           = Modifier.size(20.dp),
            tint               = tint
        )
        Text(
            text       = label,
            color      = tint,
            fontSize   = 15.sp,
            fontWeight = FontWeight.Normal
        )
    }
}

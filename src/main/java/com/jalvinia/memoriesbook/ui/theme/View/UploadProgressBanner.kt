/*
 * Shows upload progress as a banner sliding in at the top of the screen, driven by a nullable
 * UploadProgressState from the caller. UploadProgressBannerHost turns each incoming state into
 * local flags: which state is shown, whether it is visible, whether the upload is done and whether
 * the user minimized it. It also runs the timed hide for success and failure. The host then
 * renders either the compact pill or the full card, and each one calls back into the host to flip
 * the minimized flag. The host must sit in a parent where its top-centred, high-zIndex Box can
 * overlay other content.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.UploadKind
import com.jalvinia.memoriesbook.ui.theme.Model.UploadProgressState
import kotlinx.coroutines.delay

/**
 * [state] ile gelen yükleme durumunu ekranın tepesinde bir banner olarak gösterir.
 * [state] `null` olduğunda, tamamlanmış bir yükleme gösterilmiyorsa banner gizlenir.
 * Başarılı yükleme 2,5 sn, hata 4 sn gösterildikten sonra banner kaybolur.
 *
 * Yükleme sürerken banner, küçült ikonuyla [UploadProgressMinimizedPill]'e küçültülebilir;
 * hapa dokunmak banner'ı yeniden büyütür. Hata her zaman tam boy gösterilir.
 */
@Composable
fun UploadProgressBannerHost(state: UploadProgressState?) {
    // Local copies let the banner keep rendering the last state during the exit slide even after
    // the caller's state has become null.
    var visible by remember { mutableStateOf(false) }
    var current by remember { mutableStateOf<UploadProgressState?>(null) }
    var isDone by remember { mutableStateOf(false) }
    var minimized by remember { mutableStateOf(false) }

    // True only for a non-failed state with progress 0 to 99, so 100 (done), failures and negative
    // values all count as inactive.
    val hasActiveUpload = state != null && !state.isFailed && state.progress in 0..99
    // Keyed on a Boolean, so it re-runs only when the flag flips, not on each progress tick; a new
    // upload going false→true re-expands a banner minimized during the previous one.
    LaunchedEffect(hasActiveUpload) { if (hasActiveUpload) minimized = false }

    // A new key (by equals) cancels the running block, so a pending delay is abandoned. For
    // example, a fresh in-progress state during the 4 s failure wait keeps the banner visible
    // instead of hiding it.
    LaunchedEffect(state) {
        when {
            state == null -> {
                // A finished upload keeps its success banner up for 2.5 s when state turns null
                // right after completion. isDone stays true until a failure or an in-progress
                // state resets it.
                if (isDone) delay(2500L)
                // current is left untouched so AnimatedVisibility still has content to slide out.
                visible = false
            }
            // Failure is checked before progress, so a failed state with progress 100 still shows
            // as a failure.
            state.isFailed -> {
                current = state
                isDone = false
                // Clearing minimized here is what forces failures onto the full card.
                minimized = false
                visible = true
                delay(4000L)
                visible = false
                // This 300 ms pause outlasts the 250 ms exit slide before the effect finishes.
                delay(300L)
            }
            // Any progress of 100 or more counts as done. If state then turns null after 1 s, this
            // block is cancelled and the null branch waits a fresh 2.5 s, so the banner hides at
            // about 3.5 s.
            state.progress >= 100 -> {
                current = state
                isDone = true
                visible = true
                delay(2500L)
                visible = false
                delay(300L)
            }
            else -> {
                // Negative progress also lands here and shows the in-progress card, but it does
                // not reset minimized because hasActiveUpload stays false.
                current = state
                isDone = false
                visible = true
            }
        }
    }

    // zIndex 99 draws this above siblings in the same parent, and statusBarsPadding keeps the card
    // below the status bar.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .zIndex(99f)
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        // The offset lambda returns minus the full height, so the content enters from above the
        // top edge and leaves the same way.
        AnimatedVisibility(
            visible = visible,
            enter = slideInVertically(animationSpec = tween(350)) { -it },
            exit = slideOutVertically(animationSpec = tween(250)) { -it }
        ) {
            // Nothing is drawn until the first non-null state has been stored.
            current?.let { s ->
                if (minimized && !isDone) {
                    // Done uploads ignore minimized and always show the full card with the ✓
                    // title.
                    UploadProgressMinimizedPill(
                        kind = s.kind,
                        onExpand = { minimized = false }
                    )
                } else {
                    // The card's minimize icon sets the flag that swaps the card for the pill on
                    // the next recomposition.
                    UploadProgressBannerCard(
                        progress = s.progress,
                        thumbnailUri = s.thumbnailUri,
                        kind = s.kind,
                        isDone = isDone,
                        failed = s.isFailed,
                        failureMessage = s.failureMessage,
                        onMinimize = { minimized = true }
                    )
                }
            }
        }
    }
}

/** Yükleme küçültüldüğünde görünen tek satırlık hap; dokunulunca banner yeniden büyür. */
@Composable
private fun UploadProgressMinimizedPill(
    kind: UploadKind,
    onExpand: () -> Unit
) {
    // RoundedCornerShape(50) is 50 percent, which gives a capsule. clickable comes before padding,
    // so the padded area is tappable too.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF1A1A2E),
                        Color(0xFF16213E)
                    )
                )
            )
            .clickable(onClick = onExpand)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Icon(
                painter = painterResource(R.drawable.upload_square_svgrepo_com),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White
            )
            Text(
                text = kind.label,
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            // No progress value is passed, so this spinner is indeterminate and the pill shows no
            // percentage.
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                color = Color(0xFF7B68EE),
                strokeWidth = 2.dp
            )
        }
    }
}

/**
 * Renders one of three layouts: failed (red title plus optional message), done (title only), or in
 * progress (title, progress bar, percentage and minimize icon). failed takes priority over isDone,
 * and onMinimize is reachable only in the in-progress layout.
 */
@Composable
private fun UploadProgressBannerCard(
    progress: Int,
    thumbnailUri: Uri?,
    kind: com.jalvinia.memoriesbook.ui.theme.Model.UploadKind,
    isDone: Boolean,
    failed: Boolean = false,
    failureMessage: String? = null,
    onMinimize: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(Color(0xFF1A1A2E), Color(0xFF16213E))
                )
            )
            .padding(horizontal = 14.dp, vertical = 12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Küçük önizleme — varsa yüklenen içeriğin thumbnail'ı.
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFF2D2D44)),
                contentAlignment = Alignment.Center
            ) {
                // Falls back to the upload icon when no thumbnail is provided; Coil loads the Uri
                // asynchronously and crops it to the 46 dp square.
                if (thumbnailUri != null) {
                    AsyncImage(
                        model = thumbnailUri,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Icon(
                        painter = painterResource(R.drawable.upload_square_svgrepo_com),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = Color.White.copy(alpha = 0.8f)
                    )
                }
            }

            // weight(1f) gives the text column whatever width the thumbnail and the trailing
            // percentage leave.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = when {
                        // Checked first, so a failure title wins even if isDone were also true.
                        failed -> "${kind.label} yüklenemedi"
                        isDone -> "${kind.label} paylaşıldı ✓"
                        else -> "${kind.label} yükleniyor..."
                    },
                    color = if (failed) Color(0xFFFF6B6B) else Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                if (failed) {
                    // isNullOrBlank also smart-casts failureMessage to non-null for the Text
                    // below; an empty or whitespace-only message adds neither spacer nor text.
                    if (!failureMessage.isNullOrBlank()) {
                        Spacer(modifier = Modifier.height(3.dp))
                        Text(
                            text = failureMessage,
                            color = Color.White.copy(alpha = 0.75f),
                            fontSize = 12.sp
                        )
                    }
                } else if (!isDone) {
                    Spacer(modifier = Modifier.height(5.dp))
                    // Maps the 0–100 integer to the indicator's fraction, for example 42 becomes
                    // 0.42; the lambda form reads progress when the bar draws.
                    LinearProgressIndicator(
                        progress = { progress / 100f },
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFF7B68EE),
                        trackColor = Color.White.copy(alpha = 0.15f)
                    )
                }
            }

            // Only the in-progress state shows the percentage and the minimize control, so done
            // and failed banners cannot be minimized.
            if (!isDone && !failed) {
                Text(
                    text = "$progress%",
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
                // Yüzdenin yanında — küçültme ikonu.
                Icon(
                    imageVector = Icons.Default.KeyboardArrowUp,
                    contentDescription = "Küçült",
                    modifier = Modifier
                        .size(26.dp)
                        .clip(RoundedCornerShape(50))
                        .clickable(onClick = onMinimize)
                        .padding(2.dp),
                    tint = Color.White.copy(alpha = 0.85f)
                )
            }
        }
    }
}

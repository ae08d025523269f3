/*
 * Draws the top of a profile page: an optional back and menu bar, a round profile photo, three
 * tappable counters, the @username and a row of action buttons whose content depends on whether
 * the profile is the viewer's own. ProfileHeader keeps one piece of local state, a flag that opens
 * ProfilePhotoViewerDialog after a long press on the photo. Everything else comes in from the
 * caller, including the counts, the friendship status and whether the visitor popup is open, and
 * every tap goes back out through a callback. ProfileVisitorOptionsPopup builds the visitor menu
 * from ProfileVisitorOptionItem rows, and it can appear only when onBackClick is non-null and
 * showVisitorOptions is true. StatItem shortens large counts to a k or M form.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Bookmarks
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.components.ProfilePhotoViewerDialog
import com.jalvinia.memoriesbook.ui.theme.ViewModel.FriendshipStatus

/**
 * Fill colour for the filled action buttons in both the own-profile row and the visitor row; the
 * outlined buttons keep their theme colours.
 */
private val ActionBlue = Color(0xFF2979FF)

/**
 * Background for the whole header, read from the current theme's surface colour so it follows
 * light and dark schemes; it has to be called from a composable because it reads MaterialTheme.
 */
@Composable
fun profileHeaderBg(): Color = MaterialTheme.colorScheme.surface

// ─── Profile Header ───────────────────────────────────────────────────────────

@Composable
fun ProfileHeader(
    users: Users?,
    followersCount: Int,
    followingCount: Int,
    friendsCount: Int,
    isOwnProfile: Boolean,
    friendshipStatus: FriendshipStatus,
    onMainActionButtonClick: () -> Unit,
    onMessageClick: () -> Unit,
    onFollowersClick: () -> Unit,
    onFollowingClick: () -> Unit,
    onFriendsClick: () -> Unit,
    onEditProfileClick: () -> Unit,
    onMemoryBookClick: () -> Unit,
    onBackClick: (() -> Unit)? = null,
    onMenuClick: (() -> Unit)? = null,
    showVisitorOptions: Boolean = false,
    hasMemoryBook: Boolean = false,
    onDismissVisitorOptions: () -> Unit = {},
    onReportClick: () -> Unit = {},
    onBlockClick: () -> Unit = {},
    onMuteClick: () -> Unit = {},
    onPhotoViewerAction: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // When no user is loaded, the header draws nothing at all, so the caller gets an empty area
    // rather than placeholders; everything below can use users without null checks.
    users ?: return

    // True while the full-screen photo viewer is open; it is set by a long press on the photo,
    // while a single tap on the photo does nothing. Because it uses remember, it survives
    // recomposition but resets when the header leaves the composition.
    var showPhotoViewer by remember { mutableStateOf(false) }

    // The dialog is shown whenever the flag is set; dismissing it only clears the flag.
    if (showPhotoViewer) {
        // The action callback clears the flag first, so the viewer closes before the caller's
        // onPhotoViewerAction runs.
        ProfilePhotoViewerDialog(
            photoUrl          = users.photoUrl,
            contentDescription = users.username,
            onDismiss         = { showPhotoViewer = false },
            onAction          = {
                showPhotoViewer = false
                onPhotoViewerAction()
            },
        )
    }

    // The order of the modifiers matters: background comes before the status-bar and horizontal
    // padding, so the surface colour also fills the inset and the side margins while the content
    // moves inward. The status-bar inset is added only for other people's profiles; on the user's
    // own profile the header starts at the top of its slot.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(profileHeaderBg())
            .then(if (!isOwnProfile) Modifier.statusBarsPadding() else Modifier)
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // ── Geri | Menü ──────────────────────────────────────────────────────
        if (onBackClick != null) {
            // Box lets the back button and the menu row be pinned separately to the start and end
            // of one full-width line; it is also the parent that the visitor popup is positioned
            // against.
            Box(
                modifier          = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
            ) {
                // Geri — solda
                IconButton(
                    onClick  = onBackClick,
                    modifier = Modifier.align(Alignment.CenterStart),
                ) {
                    Icon(
                        imageVector        = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = stringResource(R.string.profile_back_cd),
                        tint               = MaterialTheme.colorScheme.onSurface,
                        modifier           = Modifier.size(26.dp),
                    )
                }
                // Menü — sağda
                Row(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The overflow icon only reports the tap; opening the popup is left to the
                    // caller, which must turn showVisitorOptions on.
                    if (onMenuClick != null) {
                        IconButton(onClick = onMenuClick) {
                            Icon(
                                imageVector        = Icons.Outlined.MoreVert,
                                contentDescription = stringResource(R.string.profile_more_cd),
                                tint               = MaterialTheme.colorScheme.onSurface,
                                modifier           = Modifier.size(22.dp),
                            )
                        }
                    }
                }
                // Visibility depends entirely on showVisitorOptions, so the caller must set it to
                // false in onDismissVisitorOptions or the popup stays on screen. Because it sits
                // inside the onBackClick branch, the popup never shows when there is no back
                // button.
                if (showVisitorOptions) {
                    ProfileVisitorOptionsPopup(
                        showMemoryBook = hasMemoryBook,
                        onDismiss      = onDismissVisitorOptions,
                        onMemoryBookClick = onMemoryBookClick,
                        onReportClick  = onReportClick,
                        onBlockClick   = onBlockClick,
                        onMuteClick    = onMuteClick,
                    )
                }
            }
        } else {
            // Without a top bar, this 12dp gap keeps the photo off the top edge.
            Spacer(modifier = Modifier.height(12.dp))
        }

        // ── Profil fotoğrafı ──────────────────────────────────────────────────
        AsyncImage(
            model              = users.photoUrl,
            contentDescription = "${users.username} profil fotoğrafı",
            modifier           = Modifier
                .size(88.dp)
                .clip(CircleShape)
                .combinedClickable(
                    onClick     = {},
                    onLongClick = { showPhotoViewer = true },
                ),
            placeholder  = painterResource(R.drawable.default_user),
            error        = painterResource(R.drawable.default_user),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.height(14.dp))

        // ── İstatistikler ────────────────────────────────────────────────────
        Row(
            modifier             = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment    = Alignment.Top,
        ) {
            // SpaceEvenly gives the three counter columns equal gaps whatever their widths; each
            // counter passes on its own tap callback.
            StatItem(
                count   = followersCount,
                label   = "Takipçi",
                onClick = onFollowersClick,
            )
            StatItem(
                count   = followingCount,
                label   = "Takip",
                onClick = onFollowingClick,
            )
            StatItem(
                count   = friendsCount,
                label   = "Arkadaş",
                onClick = onFriendsClick,
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        // ── Kullanıcı adı ────────────────────────────────────────────────────
        Text(
            text       = "@${users.username}",
            color      = MaterialTheme.colorScheme.onSurface,
            fontSize   = 16.sp,
            fontWeight = FontWeight.Bold,
        )

        Spacer(modifier = Modifier.height(14.dp))

        // ── Buton satırı ─────────────────────────────────────────────────────
        Row(
            modifier              = Modifier
                .fillMaxWidth()
                .padding(horizontal = 28.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment     = Alignment.CenterVertically,
        ) {
            // On the user's own profile the edit button is weighted, so it takes all the width
            // left after the fixed 34dp round memory-book button and the 8dp gap.
            if (isOwnProfile) {
                OutlinedButton(
                    onClick         = onEditProfileClick,
                    modifier        = Modifier
                        .weight(1f)
                        .height(34.dp)
                        .defaultMinSize(minHeight = 1.dp),
                    shape           = RoundedCornerShape(20.dp),
                    contentPadding  = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                ) {
                    Text(
                        text     = stringResource(R.string.profile_action_edit),
                        fontSize = 12.sp,
                    )
                }

                // size(34.dp) fixes both width and height, which makes the button a perfect
                // circle; zero content padding keeps the 18dp icon centred.
                Button(
                    onClick        = onMemoryBookClick,
                    modifier       = Modifier
                        .size(34.dp)
                        .defaultMinSize(minWidth = 1.dp, minHeight = 1.dp),
                    shape          = CircleShape,
                    colors         = ButtonDefaults.buttonColors(containerColor = ActionBlue),
                    contentPadding = PaddingValues(0.dp),
                ) {
                    Icon(
                        imageVector        = Icons.Outlined.Bookmarks,
                        contentDescription = stringResource(R.string.profile_action_memory_book),
                        tint               = Color.White,
                        modifier           = Modifier.size(18.dp),
                    )
                }

            } else {
                // Maps the relationship to a label and a style flag: outlined buttons mark states
                // where a request or a friendship already exists, and filled blue ones invite a
                // new action. For example, REQUEST_RECEIVED gives "İsteği Kabul Et" on a filled
                // button. Any status not listed falls back to the filled "Takip Et" button.
                val (text, isOutlined) = when (friendshipStatus) {
                    FriendshipStatus.FRIENDS          -> "Arkadaş" to true
                    FriendshipStatus.FOLLOWING        -> "İstek Gönderildi" to true
                    FriendshipStatus.NOT_FOLLOWING    -> "Takip Et" to false
                    FriendshipStatus.REQUEST_RECEIVED -> "İsteği Kabul Et" to false
                    else                              -> "Takip Et" to false
                }

                // Both branches give the main button weight(1f), and so does the message button
                // below, so the two split the row equally. If the row is 300dp wide, its 28dp side
                // padding leaves 244dp, the 8dp gap leaves 236dp, and each button is 118dp wide.
                if (isOutlined) {
                    OutlinedButton(
                        onClick        = onMainActionButtonClick,
                        modifier       = Modifier
                            .weight(1f)
                            .height(34.dp)
                            .defaultMinSize(minHeight = 1.dp),
                        shape          = RoundedCornerShape(20.dp),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                    ) {
                        Text(text = text, fontSize = 12.sp)
                    }
                } else {
                    // The text is set to white explicitly so it contrasts with the ActionBlue
                    // container.
                    Button(
                        onClick        = onMainActionButtonClick,
                        modifier       = Modifier
                            .weight(1f)
                            .height(34.dp)
                            .defaultMinSize(minHeight = 1.dp),
                        shape          = RoundedCornerShape(20.dp),
                        colors         = ButtonDefaults.buttonColors(containerColor = ActionBlue),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                    ) {
                        Text(
                            text     = text,
                            color    = Color.White,
                            fontSize = 12.sp,
                        )
                    }
                }

                // The message button appears for every visitor, whatever the friendship status.
                OutlinedButton(
                    onClick        = onMessageClick,
                    modifier       = Modifier
                        .weight(1f)
                        .height(34.dp)
                        .defaultMinSize(minHeight = 1.dp),
                    shape          = RoundedCornerShape(20.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                ) {
                    Text(
                        text     = stringResource(R.string.profile_action_message),
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}

// ─── Helpers ──────────────────────────────────────────────────────────────────

@Composable
private fun ProfileVisitorOptionsPopup(
    showMemoryBook: Boolean,
    onDismiss: () -> Unit,
    onMemoryBookClick: () -> Unit,
    onReportClick: () -> Unit    = {},
    onBlockClick: () -> Unit     = {},
    onMuteClick: () -> Unit      = {},
) {
    // Density is needed because Popup takes its offset in whole pixels, so the dp values are
    // converted here.
    val density = LocalDensity.current
    // Anchored to the top-end corner of the enclosing Box and moved 8dp left and 44dp down, which
    // places it below the overflow icon; at density 2.0 this gives IntOffset(-16, 88). Because it
    // is focusable, back presses and taps outside reach onDismiss.
    Popup(
        alignment          = Alignment.TopEnd,
        offset             = with(density) { IntOffset((-8).dp.roundToPx(), 44.dp.roundToPx()) },
        onDismissRequest   = onDismiss,
        properties         = PopupProperties(
            focusable                 = true,
            dismissOnBackPress        = true,
            dismissOnClickOutside     = true,
        ),
    ) {
        // The width stays between 248dp and 292dp, so short labels don't make the menu narrow and
        // long ones wrap instead of stretching it.
        Surface(
            modifier = Modifier.widthIn(min = 248.dp, max = 292.dp),
            shape           = RoundedCornerShape(22.dp),
            color           = MaterialTheme.colorScheme.surfaceContainerHigh,
            tonalElevation  = 4.dp,
            shadowElevation = 14.dp,
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "Profil seçenekleri",
                    modifier = Modifier.padding(start = 12.dp, top = 6.dp, end = 0.dp, bottom = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.SemiBold,
                    style      = MaterialTheme.typography.labelLarge,
                )
                // The memory book entry and its divider appear only when the viewed user has one;
                // mute, report and block are always listed.
                if (showMemoryBook) {
                    // Each item's handler calls onDismiss before its action, so the popup closes
                    // first even when the action navigates away or opens another dialog.
                    ProfileVisitorOptionItem(
                        painter = painterResource(R.drawable.memories),
                        label = "Anı defterine git",
                        onClick = {
                            onDismiss()
                            onMemoryBookClick()
                        },
                    )
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                        color    = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f),
                    )
                }

                ProfileVisitorOptionItem(
                    painter = painterResource(R.drawable.ic_notifications),
                    label = "Sessize Al",
                    onClick = {
                        onDismiss()
                        onMuteClick()
                    },
                )

                ProfileVisitorOptionItem(
                    painter = painterResource(R.drawable.ic_flag),
                    label = "Bildir",
                    onClick = {
                        onDismiss()
                        onReportClick()
                    },
                )

                // Block uses the theme's error colour; the item passes it as the content colour,
                // so both the icon and the label take it.
                ProfileVisitorOptionItem(
                    painter = painterResource(R.drawable.ic_eye_closed),
                    label = "Engelle",
                    color = MaterialTheme.colorScheme.error,
                    onClick = {
                        onDismiss()
                        onBlockClick()
                    },
                )
            }
        }
    }
}

/**
 * One tappable row of the visitor popup, an icon followed by a label, both tinted with color; the
 * default colour is read from the theme at the call site.
 */
@Composable
private fun ProfileVisitorOptionItem(
    painter: androidx.compose.ui.graphics.painter.Painter,
    label: String,
    onClick: () -> Unit,
    color: Color = MaterialTheme.colorScheme.onSurface,
) {
    // A Surface with onClick makes the whole row the click target, with its ripple clipped to the
    // 16dp rounded shape. The transparent colour lets the popup's container show through, and
    // contentColor becomes the default tint of the Icon and Text inside.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color.Transparent,
        contentColor = color,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painter,
                contentDescription = label,
                modifier = Modifier.size(20.dp),
            )
            // Inside a Row, this Spacer sets the horizontal gap between the icon and the label.
            Spacer(Modifier.size(14.dp))
            Text(
                text = label,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * One counter: a formatted number above a grey label.
 */
@Composable
private fun StatItem(count: Int, label: String, onClick: () -> Unit) {
    // clickable wraps the whole Column, so tapping either the number or the label fires onClick.
    Column(
        modifier             = Modifier.clickable(onClick = onClick),
        horizontalAlignment  = Alignment.CenterHorizontally,
        verticalArrangement  = Arrangement.Center,
    ) {
        // Integer division truncates instead of rounding: 1,999 gives "1k", 999,999 gives "999k"
        // and 2,500,000 gives "2M". Values below 1,000, including zero and negatives, are printed
        // unchanged.
        val formatted = when {
            count >= 1_000_000 -> "${count / 1_000_000}M"
            count >= 1_000     -> "${count / 1_000}k"
            else               -> count.toString()
        }
        Text(text = formatted, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(text = label,     color = Color.Gray, fontSize = 12.sp)
    }
}

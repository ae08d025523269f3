/*
 * Draws a chat list row that the user can drag leftward to uncover an archive or unarchive action
 * behind it. An AnchoredDraggableState with two anchors, rest at zero and triggered at minus half
 * the screen width, drives the horizontal offset of the front card. When a drag settles on the
 * triggered anchor, an effect calls the archive callback and snaps the card back, so the row ends
 * at rest again. Taps and long presses are passed to FriendItem inside the card.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.animation.core.tween
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.snapTo
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.ChatRoomItem

import kotlin.math.roundToInt

/**
 * isArchived only switches the icon and label shown behind the card; the same onArchiveAction is
 * called in both cases.
 */
@OptIn(
    ExperimentalFoundationApi::class
)
@Composable
fun SwipeableChatRoomItem(
    chatRoom: ChatRoomItem,
    name: String,
    isArchived: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onArchiveAction: () -> Unit
) {
    val density = LocalDensity.current
    val config = LocalConfiguration.current

    // Swipe travel is half the screen width in pixels; for example, a 400 dp screen at density 2.5
    // is 1000 px, times 0.5 gives 500 px.
    val maxSwipePx = with(density) { (config.screenWidthDp.dp).toPx() * 0.50f }

    // Built once with the density of the first composition and used as the fling decay of the drag
    // state.
    val flingSpec = remember {
        splineBasedDecay<Float>(density)
    }

    // Keyed on maxSwipePx, so a change in screen width builds a fresh state with new anchors,
    // starting at rest. On release the card moves to the other anchor once 90 percent of the
    // distance is passed (450 of the 500 px above) or on a fling faster than 10,000 dp per second.
    val state = remember(maxSwipePx) {
        AnchoredDraggableState(
            initialValue = SwipeArchiveAnchor.Rest,
            anchors = DraggableAnchors {
                SwipeArchiveAnchor.Rest at 0f
                // The negative value means the card must move left to reach this anchor.
                SwipeArchiveAnchor.Triggered at -maxSwipePx
            },
            positionalThreshold = { distance -> distance * 0.90f },
            velocityThreshold = { with(density) { 10_000f.dp.toPx() } },
            snapAnimationSpec = tween(250),
            decayAnimationSpec = flingSpec
        )
    }

    // Reading currentValue here recomposes when the settled anchor changes, which restarts the
    // effect below.
    val currentAnchor = state.currentValue

    LaunchedEffect(currentAnchor) {
        // Snapping back to rest changes currentAnchor and relaunches the effect, but this check
        // then fails, so the callback runs once per swipe.
        if (state.currentValue == SwipeArchiveAnchor.Triggered) {
            onArchiveAction()
            state.snapTo(SwipeArchiveAnchor.Rest)
        }
    }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // matchParentSize gives the action panel the front card's size without adding to the row's
        // measured height.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(MaterialTheme.colorScheme.primary),
            contentAlignment = Alignment.CenterEnd
        ) {
            Column(
                modifier = Modifier.padding(end = 28.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    painter = painterResource(
                        id = if (isArchived) R.drawable.archive_up_minimlistic_svgrepo_com
                        else R.drawable.archive_down_minimlistic_svgrepo_com
                    ),
                    contentDescription = if (isArchived) "Arşivden çıkar" else "Arşivle",
                    modifier = Modifier.size(26.dp),
                    tint = MaterialTheme.colorScheme.onPrimary
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = if (isArchived) "Arşivden çıkar" else "Arşivle",
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onPrimary
                )
            }
        }

        // ÜSTTE KAYAN KART
        Box(
            modifier = Modifier
                .offset {
                    // The offset is read inside the layout lambda, so the card follows the drag
                    // without recomposition.
                    IntOffset(
                        x = state.requireOffset().roundToInt(),
                        y = 0 // sadece yatay
                    )
                }
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .anchoredDraggable(
                    state = state,
                    reverseDirection = false,
                    orientation = Orientation.Horizontal
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Clicks and long presses are handled inside FriendItem, while the wrapping box
            // handles only horizontal dragging.
            FriendItem(
                chatRoom = chatRoom,
                name = name,
                onClick = onClick,
                onLongClick = onLongClick
            )
        }
    }
}

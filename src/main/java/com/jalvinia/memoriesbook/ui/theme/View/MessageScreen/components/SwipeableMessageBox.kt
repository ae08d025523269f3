/*
 * Wraps a chat message bubble in a horizontal swipe gesture that starts a reply. One anchored-drag
 * state with two anchors, rest at 0 and reply at 128dp, drives both the bubble's offset and the
 * scale of a reply icon drawn behind it. When a drag settles on the reply anchor, an effect calls
 * onReply and snaps back to rest. The other callbacks are passed on to MessageItem, and the
 * double-click and replied-message handlers are first wrapped in remembered lambdas.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.animation.core.tween
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.snapTo
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.DragAnchors
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SwipeableMessageBox(
    message: Message,
    isMine: Boolean,
    onReply: (Message) -> Unit,
    onLongPress: (SelectedMessageRenderState) -> Unit,
    onDoubleClick: (Message) -> Unit,
    onRetryMessage: (Message) -> Unit,
    onDiscardFailedVoiceMessage: (Message) -> Unit,
    onMemoryGameClick: (Message) -> Unit,
    onOpenImage: (String) -> Unit,
    onOpenSharedContent: (Message) -> Unit,
    onGifTap: (Message) -> Unit,
    onReactionChipClick: (Message, String) -> Unit,
    onRepliedMessageClick: (String) -> Unit,
    isGroupChat: Boolean,
    isEditing: Boolean

) {
    val density = LocalDensity.current
    // The decay spec is built once from the current density and is used for flings released
    // between anchors.
    val decayAnimationSpec = remember { splineBasedDecay<Float>(density) }

    // The state is remembered without keys, so it survives recomposition, and its pixel anchors
    // are computed at first composition.
    val swipeState = remember {
        AnchoredDraggableState(
            initialValue = DragAnchors.Start,
            anchors = DraggableAnchors {
                DragAnchors.Start at 0f
                // The reply anchor is 128dp from rest, which is 256px at a density of 2.0.
                DragAnchors.Reply at with(density) { 128.dp.toPx() }
            },
            positionalThreshold = { totalDistance -> totalDistance * 0.5f },
            velocityThreshold = { with(density) { 100.dp.toPx() } },
            snapAnimationSpec = tween(durationMillis = 1000),
            decayAnimationSpec = decayAnimationSpec
        )
    }

    // The settled anchor changes only when a drag finishes on the other anchor, not on every pixel
    // of movement, so the effect below relaunches only then.
    val draggableState = swipeState.currentValue

    // Once the swipe settles on the reply anchor, trigger the reply and snap back
    val animateBackToStart: suspend CoroutineScope.() -> Unit = remember(message, onReply) {
        {
            // The effect also runs while settled on Start, both at first composition and after the
            // snap back, and this guard makes those runs do nothing.
            if (swipeState.currentValue == DragAnchors.Reply) {
                onReply(message)
                // Snapping jumps back without animation and resets the settled value to Start.
                // That relaunches the effect, which then finds nothing to do.
                swipeState.snapTo(DragAnchors.Start)
            }
        }
    }
    // The effect is keyed on the settled anchor, so each new settle cancels any earlier run and
    // starts a new one.
    LaunchedEffect(draggableState) {
        animateBackToStart()
    }


    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
    ) {
        // ÇEVAP İKONU (Arka Planda)
        Box(
            modifier = Modifier
                // Balon sağda ise (isMine), ikon da sağda görünsün
                .align(if (isMine) Alignment.CenterEnd else Alignment.CenterStart)
                .padding(horizontal = 16.dp)
        ) {
            // Progress from Start to Reply goes from 0 at rest to 1 at the reply anchor. A 64dp
            // drag therefore draws the icon at half size.
            Icon(
                painter = painterResource(id = R.drawable.ic_reply),
                contentDescription = "Cevapla",
                modifier = Modifier
                    .scale(swipeState.progress(DragAnchors.Start, DragAnchors.Reply))
                    .size(50.dp),
                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
            )
        }

    // For own messages the drag direction is reversed and the offset negated. A leftward drag then
    // still raises the state's offset and slides the bubble left, uncovering the right-aligned
    // icon.
    val modifier = Modifier
        .offset { IntOffset((if (isMine) -swipeState.requireOffset() else swipeState.requireOffset()).roundToInt(), 0) }
        .anchoredDraggable(
            state = swipeState,
            reverseDirection = isMine,
            orientation = Orientation.Horizontal
        )
    // This lambda ignores its argument and reports the message captured with it. It is rebuilt
    // only when the message or callback changes.
    val stableOnDoubleClick = remember(message, onDoubleClick) {
        { _: Message -> onDoubleClick(message) }
    }
    // The wrapper keeps one lambda instance for as long as the callback itself stays the same.
    val stableOnRepliedMessageClick = remember(onRepliedMessageClick) {
        { repliedToId: String -> onRepliedMessageClick(repliedToId) }
    }

    // MesajBalonu Composable'ını çağır
    MessageItem(
        message = message,
        isMine = isMine,
        modifier = modifier,
        onOpenImage = onOpenImage,
        onOpenSharedContent = onOpenSharedContent,
        onGifTap = onGifTap,
        onDoubleClick = stableOnDoubleClick,
        onLongPress = onLongPress,
        onRepliedMessageClick = stableOnRepliedMessageClick,
        isGroupChat = isGroupChat,
        isEditing = isEditing,
        onMemoryGameClick = onMemoryGameClick,
        onRetryMessage = onRetryMessage,
        onDiscardFailedVoiceMessage = onDiscardFailedVoiceMessage,
        onReactionChipClick = onReactionChipClick
    )
    }
}

/*
 * Renders one row of the chat message list. A deleted message becomes a placeholder line. Any
 * other message goes through SwipeableMessageBox, whose callbacks feed the view model, the
 * navigation stack, list scrolling and state holders owned by the caller. The class is built once
 * with all its dependencies, and invoke is then called for each lazy-list index. Search, highlight
 * and last-seen state are read during composition, so when any of them changes, the row is
 * recomposed with new flags. The callbacks write back into the caller's MutableState holders
 * (overlay message, GIF actions, reaction sheet), which lets the screen react outside the row.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.SwipeableMessageBox
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModel
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * messageIndexMap maps a server id, or "client:" plus a client id, to a position in items.
 * messagePositionMap maps a message id to the LazyList index used for scrolling.
 */
class ChatDetailItemContent(
    private val items: List<Message>,
    private val messageIndexMap: Map<String, Int>,
    private val searchResults: MutableState<List<Int>>,
    private val currentResultIndex: MutableState<Int>,
    private val chatDetailViewModel: ChatDetailViewModel,
    private val navController: NavController,
    private val returnToMessageId: MutableState<String?>,
    private val messagePositionMap: Map<String, Int>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val context: Context,
    private val messages: State<List<Message>>,
    private val highlightedMessageId: MutableState<String?>,
    private val selectedMessageForOverlay: MutableState<Message?>,
    private val selectedGifForActions: MutableState<String?>,
    private val reactionDetailsSheetState: MutableState<String?>,
    private val friendLastSeenTimestamp: State<Long?>,
) {
    /**
     * index must lie within items, or the lookup below throws. itemScope is accepted so the call
     * fits inside a LazyColumn item block.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int, ) {

        val message = items[index]
        // The sender check only picks the wording of the placeholder. It compares the sender with
        // the signed-in user's uid, and without a signed-in user the uid is null.
        if (message.deleted) {
            val isSentByMe = message.senderId == FirebaseAuth.getInstance().currentUser?.uid
            val deletedMessageText = if (isSentByMe) "Bir mesaj sildiniz" else "Bir mesaj silindi"
            Log.d("DeleteDebug", "Silinmiş mesaj çiziliyor. isSentByMe: $isSentByMe, Text: '$deletedMessageText'")

            DeletedMessageItem(deletedMessageText, isSentByMe)
        } else {
        // Bu index, `items` listesindeki tam pozisyonu ifade eder.
        val originalIndex = if (message.messageId.isNotBlank()) {
            // The server id takes priority. A message with a blank server id is found by its
            // prefixed client id instead. If there is no usable id or no map entry, the result is
            // -1.
            messageIndexMap[message.messageId]
        } else if (message.clientMessageId.isNotBlank()) {
            messageIndexMap["client:${message.clientMessageId}"]
        } else {
            null
        } ?: -1
        // Mesaj, arama sonuçlarında şu an seçili olan sonuç mu
        val isCurrentResult = searchResults.value.isNotEmpty() &&
                currentResultIndex.value != -1 &&
                originalIndex == searchResults.value[currentResultIndex.value]
        // isCurrentResult, computed above, uses currentResultIndex as a position in searchResults,
        // so it must be below that list's size. For example, with searchResults [3, 7],
        // currentResultIndex 1 and originalIndex 7, the row is the current result.
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            val isSentByMe = message.senderId == Firebase.auth.currentUser?.uid
            // The row is highlighted only while highlightedMessageId holds this message's server
            // id. onScrollToMessage sets that id and clears it two seconds later.
            val isHighlighted = message.messageId == highlightedMessageId.value
            // onShowReactions and onAddReaction both call toggleReaction. onOpenChatWithFriend
            // records this message's id in returnToMessageId before navigating, and
            // onReturnToMessage clears it again before popping back.
            SwipeableMessageBox(
                message = message,
                isSentByMe = isSentByMe,
                onShowReactions = { chatDetailViewModel.toggleReaction(it) },
                onSetOverlayMessage = { selectedMessageForOverlay.value = it },
                onAddReaction = { chatDetailViewModel.toggleReaction(it) },
                onSendMedia = { chatDetailViewModel.sendMessage(it) },
                onStartReply = { chatDetailViewModel.replyingToMessage.value = it },
                onGoToMessage = { chatDetailViewModel.goToMessage(it, navController) },
                onOpenChatWithFriend = { friendId ->
                    returnToMessageId.value = message.messageId
                    navController.navigate("chat_detail/$friendId?isForward=false&highlightMessageId=${message.messageId}")
                },
                onReturnToMessage = { _ ->
                    returnToMessageId.value = null
                    navController.popBackStack()
                },
                onShowGifActions = { gifId ->
                    selectedGifForActions.value = gifId
                },
                onShowReactionDetails = { messageId, _ ->
                    reactionDetailsSheetState.value = messageId
                },
                onScrollToMessage = { replyMessage ->
                    replyMessage.repliedMessageId.let { repliedId ->
                        val targetIndex = messagePositionMap[repliedId]

                        // The scroll and the highlight run in separate coroutines. This way the
                        // highlight is set at once while the scroll animates, and the delayed
                        // clear does not wait for the scroll to finish.
                        if (targetIndex != null) {
                            scope.launch {
                                listState.animateScrollToItem(targetIndex)
                            }
                            highlightedMessageId.value = repliedId
                            scope.launch {
                                // The clear runs 2000 ms after launch, whatever the row is doing
                                // by then.
                                kotlinx.coroutines.delay(2000)
                                highlightedMessageId.value = null
                            }
                        } else {
                            // Konum haritasında yoksa mesaj listesinde ara
                            val indexInOriginal = messages.value.indexOfFirst { it.messageId == repliedId }
                            // If the replied message is in the loaded messages but has no list
                            // position yet, the view model is asked to load up to it. No scroll
                            // happens in this branch.
                            if (indexInOriginal != -1) {
                                chatDetailViewModel.loadMessagesUntil(repliedId)
                            } else {
                                // A replied id found in neither map nor list shows a short toast
                                // instead.
                                Toast.makeText(context, "Mesaj artık sohbette mevcut değil", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                },
                isHighlighted = isHighlighted,
                isCurrentResult = isCurrentResult
            )
            // The "seen" marker appears only on the current user's own message whose timestamp
            // equals the friend's last-seen timestamp exactly. Every own message with that same
            // timestamp would show the marker.
            if (message.senderId == Firebase.auth.currentUser?.uid && message.timestamp == friendLastSeenTimestamp.value) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 2.dp, end = 8.dp, bottom = 0.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label and the icon's contentDescription use the same text, and a 4 dp
                    // spacer keeps them apart.
                    Text("G\u00f6r\u00fcld\u00fc", style = MaterialTheme.typography.labelSmall, color = Color.Gray)
                    Spacer(modifier = Modifier.width(4.dp))
                    Icon(imageVector = Icons.Default.CheckCircle, contentDescription = "G\u00f6r\u00fcld\u00fc", modifier = Modifier.size(14.dp), tint = MaterialTheme.colorScheme.primary)
                }
            }
        }
    }}
}

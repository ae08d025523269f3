/*
 * Renders one row of a lazy chat-room list by index and wires the row's gestures to shared state.
 * A tap opens the chat through openChat, and a long press stores the room in selectedChatRoom. The
 * archive action passes lastArchivedRoomId and archiveSnackbar to archiveRoom.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.ChatRoomItem
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.ArchiveSnackbarState
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.SwipeableChatRoomItem

import unnamed.MessagesViewModel

internal class ChatRoomItemContent(private val items: List<ChatRoomItem>, private val currentUserId: String, private val messagesViewModel: MessagesViewModel, private val navController: NavController, private val selectedChatRoom: MutableState<ChatRoomItem?>, private val lastArchivedRoomId: MutableState<String?>, private val archiveSnackbar: MutableState<ArchiveSnackbarState?>) {
    @Composable
   operator fun invoke(scope: LazyItemScope, index: Int) {
            // The index must lie within items, or this throws. The list's item count should
            // therefore come from this same list.
            val item = items[index]
            SwipeableChatRoomItem(chatRoom = item, name = item.friendProfile.username, false, onClick = { openChat(messagesViewModel, navController, item) }, onLongClick = { selectedChatRoom.value = item }, onArchiveAction = { archiveRoom(messagesViewModel, lastArchivedRoomId, archiveSnackbar, item) })
    }
}

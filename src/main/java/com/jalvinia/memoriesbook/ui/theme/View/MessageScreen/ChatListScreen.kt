/*
 * Shows the chat list, or with archived set the archived chats, from the messages view model's
 * flows, followed by friends with no chat yet in the main list only. The row content receives
 * three shared state holders. The selected room opens an options dialog here. An archive action
 * records the room id and fills the notice state, which here draws a dialog with undo. openChat
 * and archiveRoom are the actions a row triggers, and placeholder rows fill the list while the
 * first load is still empty.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.firebase.auth.FirebaseAuth
import com.jalvinia.memoriesbook.ui.theme.Model.ChatRoomItem
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.Util.MyScaffold
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.ArchiveSnackbarState
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.NewChatItem
import unnamed.MessagesViewModel

/**
 * The chats: one row per conversation (newest first, with its unread count), a swipe archives it
 * and a long press offers mute, mark unread and delete; then the friends with no chat yet.
 */
@Composable
fun MessagesScreen(navController: NavController, messagesViewModel: MessagesViewModel, archived: Boolean = false) {
    // The archived flag picks which flow to collect, and the rest of the screen is the same for
    // both.
    val rooms by (if (archived) messagesViewModel.archivedChatRooms else messagesViewModel.chatRooms).collectAsState()
    val friends by messagesViewModel.friendsWithoutChats.collectAsState()
    val isLoading by messagesViewModel.isLoading.collectAsState()
    // Read on each recomposition; with no signed-in user the row content gets an empty id.
    val currentUserId = FirebaseAuth.getInstance().currentUser?.uid.orEmpty()
    // The room whose options are open, the room archived or unarchived last, and the undo notice
    // are shared with the row content, and null means nothing is shown.
    val selected = remember { mutableStateOf<ChatRoomItem?>(null) }
    val lastArchived = remember { mutableStateOf<String?>(null) }
    val snackbar = remember { mutableStateOf<ArchiveSnackbarState?>(null) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Rebuilt on each recomposition with the current rooms, so its indices match the items below.
    val roomContent = ChatRoomItemContent(rooms, currentUserId, messagesViewModel, navController, selected, lastArchived, snackbar)

    MyScaffold(
        titleText = if (archived) "Arşiv" else "Mesajlar",
        navController = navController,
        context = context,
        actionIconContent = {
            if (!archived) IconButton(onClick = { navController.navigate("archived_chats") }, content = `ComposableSingletons$MessagesScreenKt`.archivedChatsIcon)
        },
        navigationContent = {}
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Four placeholder rows appear only while loading with no rooms, and they go as soon
            // as rooms arrive, even if loading continues.
            if (isLoading && rooms.isEmpty()) {
                items(4, itemContent = `ComposableSingletons$MessagesScreenKt`.roomSkeletonItem)
            }
            // Rooms are keyed by chatRoomId, so a row keeps its state when the list reorders.
            items(count = rooms.size, key = { rooms[it].chatRoomId }) { index -> roomContent(this, index) }
            // Friends without a chat are offered only in the main list, never in the archive.
            if (!archived && friends.isNotEmpty()) {
                item { Text("Yeni sohbet başlat", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(16.dp)) }
                // Each friend row gets its own StartDirectMessageAction, built from the scope, a
                // UserRepository, the friend, the navigation controller and the context.
                items(friends, key = { "friend_${it.uid}" }) { friend ->
                    NewChatItem(
                        friend = friend,
                        onProfileClick = { navController.navigate(AppDeepLinkRoutes.buildProfileRoute(friend.uid)) },
                        onStartChatClick = StartDirectMessageAction(scope, UserRepository(), friend, navController, context)
                    )
                }
            }
        }
    }

    // Undo flips the room recorded in lastArchived back. state.archived says what was just done,
    // so !state.archived reverses it. Example: after archiving, archived is true and undo calls
    // setRoomArchived(id, false).
    snackbar.value?.let { state ->
        AlertDialog(
            onDismissRequest = { snackbar.value = null },
            text = { Text(if (state.archived) "${state.username} ile sohbet arşivlendi." else "${state.username} ile sohbet arşivden çıkarıldı.") },
            confirmButton = { TextButton(onClick = { snackbar.value = null }) { Text("Tamam") } },
            dismissButton = {
                TextButton(onClick = {
                    lastArchived.value?.let { messagesViewModel.setRoomArchived(it, !state.archived) }
                    snackbar.value = null
                }) { Text("Geri al") }
            }
        )
    }
    // Each option acts on the room and closes the dialog in the same click.
    selected.value?.let { room ->
        AlertDialog(
            onDismissRequest = { selected.value = null },
            title = { Text(room.friendProfile.username) },
            text = {
                Column {
                    TextButton(onClick = { messagesViewModel.toggleRoomNotificationsMuted(room.chatRoomId); selected.value = null }) {
                        Text(if (room.notificationsMuted) "Bildirimleri aç" else "Sessize al")
                    }
                    // Marks the room unread when it is not, and clears the mark when it is.
                    TextButton(onClick = { messagesViewModel.setRoomMarkedUnread(room.chatRoomId, !room.isMarkedUnread); selected.value = null }) {
                        Text(if (room.isMarkedUnread) "Okundu işaretle" else "Okunmadı işaretle")
                    }
                    TextButton(onClick = { messagesViewModel.deleteChatRoom(room.chatRoomId); selected.value = null }) {
                        Text("Sohbeti sil", color = MaterialTheme.colorScheme.error)
                    }
                }
            },
            confirmButton = { TextButton(onClick = { selected.value = null }) { Text("Kapat") } }
        )
    }
}

/** Opens the chat with the row's friend, showing it as read at once. */
internal fun openChat(messagesViewModel: MessagesViewModel, navController: NavController, item: ChatRoomItem) {
    // The read mark is applied by room id before navigating, while the chat route itself is built
    // from the friend's uid.
    messagesViewModel.markRoomReadOptimistically(item.chatRoomId)
    navController.navigate(AppDeepLinkRoutes.buildChatRoute(item.friendProfile.uid))
}

/** Moves the chat into or out of the archive and offers to take that back. */
internal fun archiveRoom(
    messagesViewModel: MessagesViewModel,
    lastArchivedRoomId: MutableState<String?>,
    archiveSnackbar: MutableState<ArchiveSnackbarState?>,
    item: ChatRoomItem
) {
    // The new value is the opposite of the row's own flag, so the same action archives from the
    // main list and unarchives from the archive.
    messagesViewModel.setRoomArchived(item.chatRoomId, !item.isArchived)
    // Recorded so undo knows which room to flip back; a newer archive action replaces it.
    lastArchivedRoomId.value = item.chatRoomId
    // The notice keeps the friend's name for its text and the new archived value for the direction
    // of undo.
    archiveSnackbar.value = ArchiveSnackbarState(item.friendProfile.username, !item.isArchived)
}

/**
 * A grey circle and a rounded bar the shape of an avatar and a name line, used while rooms load.
 */
@Composable
internal fun MessagesRoomSkeletonItem() {
    Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(48.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant))
        Spacer(Modifier.width(12.dp))
        Box(Modifier.height(14.dp).fillMaxWidth(0.6f).clip(RoundedCornerShape(7.dp)).background(MaterialTheme.colorScheme.surfaceVariant))
    }
}

@Composable
internal fun NewChatSkeletonItem() = MessagesRoomSkeletonItem()

package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.ReactionParticipantUi

/** Which message's reaction the details sheet shows; with no message id the sheet is closed. */
internal data class ReactionDetailsSheetState(val messageId: String? = null, val emoji: String? = null)

/** Who reacted to [message] with [emoji]; the signed-in user's own reaction can be taken back here. */
@Composable
internal fun ReactionDetailsSheet(message: Message, emoji: String, onDismiss: () -> Unit, onRemoveMine: () -> Unit) {
    val userIds = message.reactions[emoji].orEmpty()
    val me = FirebaseAuth.getInstance().currentUser?.uid
    val participants by produceState(userIds.map { ReactionParticipantUi(it, it, it == me) }, userIds) {
        val names = runCatching { UserRepository().getUsers(userIds) }.getOrDefault(emptyList()).associate { it.uid to it.username }
        value = userIds.map { ReactionParticipantUi(it, names[it]?.ifBlank { null } ?: it, it == me) }
    }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("$emoji tepkileri", style = MaterialTheme.typography.titleMedium)
            participants.forEach { participant ->
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(if (participant.isCurrentUser) "Sen" else participant.displayName, modifier = Modifier.weight(1f))
                    if (participant.isCurrentUser) TextButton(onClick = onRemoveMine) { Text("Kaldır") }
                }
            }
        }
    }
}

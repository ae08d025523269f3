/*
 * Brings a replied-to message that is not yet in the list into view. It shows a loading toast,
 * asks the view model to jump to the message and suspends until the observed messages contain that
 * id. It then scrolls to the message and highlights it for 1500 ms, or shows a not-found toast.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

internal class ScrollToRepliedMessage(
    private val context: Context,
    private val chatDetailViewModel: ChatDetailViewModel,
    private val repliedToId: String,
    private val messagePositionMap: Map<String, Int>,
    private val listState: LazyListState,
    private val messages: State<List<Message>>,
    private val highlightedMessageId: MutableState<String?>
) {
    suspend operator fun invoke() {
        Toast.makeText(context, "Mesaj yükleniyor...", Toast.LENGTH_SHORT).show()

        // The wait below ends only once messages gains repliedToId, so if that never happens, this
        // coroutine stays suspended until its scope is cancelled.
        chatDetailViewModel.jumpToMessage(repliedToId)

        // Wait until the replied message has been loaded into the list
        snapshotFlow { messages.value }
            .first { list -> list.any { it.messageId == repliedToId } }

        val index = messagePositionMap[repliedToId]
        // When the id has no position, the not-found toast is shown and nothing is scrolled or
        // highlighted.
        if (index == null) {
            Toast.makeText(context, "Mesaj bulunamadı.", Toast.LENGTH_SHORT).show()
            return
        }
        listState.animateScrollToItem(index)
        highlightedMessageId.value = repliedToId
        delay(1500L)
        highlightedMessageId.value = null
    }
}

/*
 * Handles a tap on a reply preview. If the replied-to id already has a list position, it scrolls
 * there and highlights the item briefly. Otherwise it hands off to ScrollToRepliedMessage, which
 * loads the message first. Both paths run in the supplied coroutine scope and write the same
 * highlightedMessageId state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import android.content.Context

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class RepliedMessageClickHandler(
    private val messagePositionMap: Map<String, Int>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val highlightedMessageId: MutableState<String?>,
    private val context: Context,
    private val chatDetailViewModel: ChatDetailViewModel,
    private val messages: State<List<Message>>
) : (String) -> Unit {
    override fun invoke(repliedToId: String) {
        // This lookup picks the path, and a missing key sends the tap to the load-then-scroll
        // path.
        val index = messagePositionMap[repliedToId]
        if (index != null) {
            scope.launch {
                listState.animateScrollToItem(index)
                // The highlight is set only after the scroll animation has finished, and it is
                // cleared again 1500 ms later.
                highlightedMessageId.value = repliedToId
                delay(1500L)
                highlightedMessageId.value = null
            }
        } else {
            val task = ScrollToRepliedMessage(
                context = context,
                chatDetailViewModel = chatDetailViewModel,
                repliedToId = repliedToId,
                messagePositionMap = messagePositionMap,
                listState = listState,
                messages = messages,
                highlightedMessageId = highlightedMessageId
            )
            // invoke does not suspend, so the task, which may wait a long time for the message to
            // load, runs in its own coroutine.
            scope.launch { task() }
        }
    }
}

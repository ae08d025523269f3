/*
 * Writes each message list emitted by a flow into the view model's local cache for one user and
 * chat room, so collecting a message flow with this collector keeps that cache in step.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.util.Log

import com.jalvinia.memoriesbook.ui.theme.Model.Message

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ChatCacheCollector(
    private val scope: CoroutineScope,
    private val model: ChatDetailViewModel,
    private val currentUserId: String,
    private val chatRoomId: String,
) : FlowCollector<List<Message>> {
    /**
     * Each emission goes to mergeChatMessagesWindow together with the user and room ids fixed at
     * construction.
     */
    override suspend fun emit(value: List<Message>) {
        try {
            // Only confirmed (non-pending) messages are written to the local cache
            model.localCache.mergeChatMessagesWindow(
                currentUserId,
                chatRoomId,
                value.filter { !it.isPending }
            )
        } catch (e: Throwable) {
            // The error is logged and not rethrown, so a cache failure does not end collection of
            // the flow.
            Log.e("ChatCache", "Mesaj cache'i g\u00fcncellenemedi.", e)
        }
    }
}

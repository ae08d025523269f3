/*
 * Collects friend activity statuses from a flow, writing each emitted value straight into the view
 * model's activity state and replacing the previous one.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.ChatActivityStatus
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveFriendTypingStatusCollector(
    private val model: ChatDetailViewModel,
) : FlowCollector<ChatActivityStatus> {
    override suspend fun emit(value: ChatActivityStatus) {
        model._friendActivityStatus.value = value
    }
}

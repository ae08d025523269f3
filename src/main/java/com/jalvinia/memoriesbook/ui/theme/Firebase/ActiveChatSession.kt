/*
 * Holds one observable, process-wide nullable id for the active chat, replaced by setActiveChat
 * and read through the read-only currentChatId flow.
 */
package com.jalvinia.memoriesbook.ui.theme.Firebase

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ActiveChatSession {
    private val _currentChatId = MutableStateFlow<String?>(null)
    val currentChatId: StateFlow<String?> = _currentChatId.asStateFlow()

    fun setActiveChat(userId: String?) {
        _currentChatId.value = userId
    }
}

/*
 * Hands the repository the view model's friend id with the given active game id.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

internal suspend fun ensureChatRoomGameAccessible(model: ChatDetailViewModel, activeGameId: String) {
    model.memoryGameRepository.ensureActiveGameAccessible(model.friendId, activeGameId)
}

/*
 * Mirrors each emitted blocked-id set into the view model, then strips those users' posts and
 * story groups from the UI state.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class BlockedUserIdsCollector(private val viewModel: HomeViewModel) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        viewModel._blockedUserIds.value = value
        // update applies both filters atomically to one state snapshot.
        viewModel._uiState.update { currentState ->
            currentState.copy(
                posts = currentState.posts.filter { it.authorId !in value },
                storyGroups = currentState.storyGroups.filter { it.user.uid !in value }
            )
        }
    }
}

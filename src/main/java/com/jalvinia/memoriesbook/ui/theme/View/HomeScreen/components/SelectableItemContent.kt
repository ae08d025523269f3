/*
 * Draws one row of a lazy list of close-friend candidates. It reads selection and draft for the
 * item's uid from the shared state and gives them to CloseFriendSelectableCard, along with
 * handlers bound to that state and friend.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.jalvinia.memoriesbook.ui.theme.Model.Users

internal class SelectableItemContent(
    private val items: List<Any?>,
    private val state: CloseFriendsManagerState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry in items must be a Users; any other value makes this cast throw.
        val friend = items[index] as Users

        val isSelected = state.isSelected(friend.uid)

        val currentDraft = state.draftFor(friend.uid)

        // Remembering each handler by state and friend keeps the same instances across
        // recompositions until either input changes.
        CloseFriendSelectableCard(
            friend = friend,
            isSelected = isSelected,
            currentDraft = currentDraft,
            onToggle = remember(state, friend) { SelectionToggler(state, friend) },
            onNicknameChange = remember(state, friend) { NicknameUpdater(state, friend) },
            onRoleChange = remember(state, friend) { RoleUpdater(state, friend) }
        )
    }
}

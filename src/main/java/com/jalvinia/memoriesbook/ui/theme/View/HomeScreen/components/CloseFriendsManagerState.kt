/*
 * Keeps the editable close-friends selection for a Compose screen, seeded from the current members
 * and turned back into entries on save. Selections sit in a snapshot state map keyed by user uid,
 * so readers of it and of searchQuery recompose on change. Toggles add or drop drafts, nickname
 * and role edits replace a selected draft, and buildEntries reads the map as it is when called.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.jalvinia.memoriesbook.ui.theme.Model.CloseFriendEntry
import com.jalvinia.memoriesbook.ui.theme.Model.CloseFriendMember
import com.jalvinia.memoriesbook.ui.theme.Model.Users

class CloseFriendsManagerState(currentMembers: List<CloseFriendMember>) {
    var searchQuery by mutableStateOf("")
        private set

    /**
     * If two current members share a uid, the later one overwrites the earlier, so each uid has at
     * most one draft.
     */
    private val selectedDrafts = mutableStateMapOf<String, CloseFriendSelectionDraft>().apply {
        currentMembers.forEach { member ->
            put(
                member.user.uid,
                CloseFriendSelectionDraft(
                    user = member.user,
                    nickname = member.nickname,
                    role = member.role
                )
            )
        }
    }

    val selectedCount: Int get() = selectedDrafts.size

    val selectedFriends: List<CloseFriendSelectionDraft>
        get() = selectedDrafts.values.toList()

    fun updateSearchQuery(query: String) {
        searchQuery = query
    }

    /**
     * An empty query matches every username, so all friends with a non-blank uid pass; a blank uid
     * never does.
     */
    fun filteredFriends(friends: List<Users>): List<Users> {
        return friends.filter { friend ->
            friend.uid.isNotBlank() && friend.username.contains(searchQuery, ignoreCase = true)
        }
    }

    fun isSelected(userId: String): Boolean = selectedDrafts.containsKey(userId)

    fun draftFor(userId: String): CloseFriendSelectionDraft? = selectedDrafts[userId]

    fun toggleSelection(friend: Users, shouldSelect: Boolean) {
        if (shouldSelect) {
            // Keep an existing draft (with its nickname and role) if the friend is already selected
            selectedDrafts[friend.uid] = selectedDrafts[friend.uid] ?: CloseFriendSelectionDraft(friend)
        } else {
            selectedDrafts.remove(friend.uid)
        }
    }

    /**
     * Does nothing for an unselected id; otherwise the draft is replaced by a copy, a write that
     * notifies map readers.
     */
    fun updateNickname(userId: String, nickname: String) {
        selectedDrafts[userId]?.let { draft ->
            selectedDrafts[userId] = draft.copy(nickname = nickname)
        }
    }

    /**
     * Like updateNickname, ignores ids that are not selected.
     */
    fun updateRole(userId: String, role: String) {
        selectedDrafts[userId]?.let { draft ->
            selectedDrafts[userId] = draft.copy(role = role)
        }
    }

    fun remove(userId: String) {
        selectedDrafts.remove(userId)
    }

    /**
     * One entry per draft, so the list has selectedCount items.
     */
    fun buildEntries(): List<CloseFriendEntry> {
        return selectedDrafts.values.map { draft ->
            CloseFriendEntry(
                userId = draft.user.uid,
                nickname = draft.nickname,
                role = draft.role
            )
        }
    }
}

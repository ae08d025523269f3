/*
 * Renders one mention suggestion row: invoke takes the user at index in items and shows it with
 * MentionUserItem.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.jalvinia.memoriesbook.ui.theme.Model.Users

class MentionSuggestionsItem(
    private val items: List<Users>,
    private val isCompact: Boolean,
    private val onUserSelected: (Users) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {

        val user = items[index]

        // The select action is remembered by callback and user, so the same instance is passed
        // until either changes. An index outside items throws.
        MentionUserItem(
            user = user,
            isCompact = isCompact,
            onUserSelected = remember(onUserSelected, user) { MentionUserSelectAction(onUserSelected, user) }
        )

    }

}

/*
 * Draws the selectable row for the user at one list index and keeps selectedUserIds in step with
 * its checkbox, one uid per toggle.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.jalvinia.memoriesbook.ui.theme.Model.Users

// Row for one user in the visibility settings; toggling adds or removes the uid from the selected ids.
class VisibilityItemContent(
    private val items: List<Users>,
    private val selectedUserIds: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val user = items[index]
        val checked = selectedUserIds.value.contains(user.uid)

        // Keying remember on both the state object and user rebuilds the callback when either
        // changes. Each toggle replaces the set with a new one, e.g. {a} plus b gives {a, b}, and
        // removing an absent uid changes nothing.
        AudienceSelectableRow(
            user = user,
            checked = checked,
            onCheckedChange = remember(selectedUserIds, user) {
                { isChecked: Boolean ->
                    selectedUserIds.value = if (isChecked) selectedUserIds.value + user.uid
                    else selectedUserIds.value - user.uid
                }
            }
        )
    }
}

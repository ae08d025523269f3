/*
 * Draws the selectable row for the user at one list index, deriving its checked state from whether
 * that user's uid is in the shared selection set.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.jalvinia.memoriesbook.ui.theme.Model.Users

// Row for one user in the audience picker; toggling adds or removes the uid from the local selection.
class AudiencePickerItemContent(
    private val items: List<Users>,
    private val localSelected: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val user = items[index]
        val checked = localSelected.value.contains(user.uid)

        // The remembered callback is rebuilt only when user changes. It reads the set when called
        // and assigns a new set, so adding a uid already present or removing an absent one leaves
        // the selection equal.
        AudienceSelectableRow(
            user = user,
            checked = checked,
            onCheckedChange = remember(user) {
                { isChecked: Boolean ->
                    localSelected.value =
                        if (isChecked) localSelected.value + user.uid else localSelected.value - user.uid
                }
            }
        )
    }
}

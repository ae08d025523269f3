/*
 * Binds a user to a selection callback as a no-argument function; invoking it calls onUserSelected
 * with that user.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import com.jalvinia.memoriesbook.ui.theme.Model.Users

internal class MentionUserSelectAction(
    private val onUserSelected: (Users) -> Unit,
    private val user: Users,
) : () -> Unit {

    override fun invoke() {

        onUserSelected(user)

    }

}

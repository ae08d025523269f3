/*
 * Binds one user to a removal callback, giving a no-argument function that removes that user.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Users

internal class TaggedUserRemoveAction(private val onRemoveUser: (Users) -> Unit, private val user: Users): () -> Unit {
    override fun invoke() {
        onRemoveUser(user)
    }
}

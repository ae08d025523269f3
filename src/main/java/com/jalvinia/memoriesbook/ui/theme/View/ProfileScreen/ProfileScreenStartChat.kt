/*
 * Asks the repository whether a direct message to the friend is allowed, then either opens that
 * friend's chat route or shows a toast.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import android.content.Context
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import com.jalvinia.memoriesbook.ui.theme.Util.showToast

internal suspend fun startChatWithFriend(
    userRepository: UserRepository,
    friendId: String,
    navController: NavController,
    context: Context
) {
    val canStart = userRepository.canStartDirectMessage(friendId)
    if (canStart.allowed) {
        navController.navigate("chat_screen/$friendId")
    } else {
        // A null message from the check falls back to a fixed text.
        context.showToast(canStart.message ?: "Yeni sohbet ba\u015flat\u0131lam\u0131yor.")
    }
}

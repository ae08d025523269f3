/*
 * Checks through UserRepository, inside a coroutine on the given scope, whether a direct message
 * with the friend may start. If so, it navigates to chat_screen/<uid>; otherwise it shows a toast.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import android.content.Context

import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import com.jalvinia.memoriesbook.ui.theme.Util.showToast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StartDirectMessageAction(private val scope: CoroutineScope, private val userRepository: UserRepository, private val friend: Users, private val navController: NavController, private val context: Context) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val result = userRepository.canStartDirectMessage(friend.uid)
            if (result.allowed) {
                navController.navigate("chat_screen/${friend.uid}")
            } else {
                // Falls back to a fixed Turkish notice when the result carries no message.
                context.showToast(result.message ?: "Yeni sohbet başlatılamıyor.")
            }
        }
    }
}

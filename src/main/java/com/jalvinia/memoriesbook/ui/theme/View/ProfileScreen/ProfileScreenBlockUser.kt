/*
 * Blocks the user whose profile is shown, then shows a toast and pops the screen, in that order.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import android.content.Context
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Repository.UserBlockRepository
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ProfileState

internal suspend fun blockUserAndLeave(
    userBlockRepository: UserBlockRepository,
    context: Context,
    navController: NavController,
    uiState: State<ProfileState>
) {
    // If no profile user is loaded yet, it returns without blocking, toasting or navigating.
    val targetUid = uiState.readUiState().profileUser?.uid ?: return
    userBlockRepository.blockUser(targetUid)
    context.showToast("Kullan\u0131c\u0131 engellendi.")
    // Reached only after blockUser returns; if it throws, the toast and pop are skipped.
    navController.popBackStack()
}

/*
 * Files a report against a user and shows a confirmation toast. When asked, it also blocks that
 * user and pops the current destination off the back stack.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import android.content.Context

import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Repository.ReportRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.UserBlockRepository
import com.jalvinia.memoriesbook.ui.theme.Util.showToast

internal suspend fun reportUser(
    reportRepository: ReportRepository,
    targetUser: Users,
    reason: String,
    details: String,
    context: Context,
    blockUser: Boolean,
    userBlockRepository: UserBlockRepository,
    navController: NavController,
) {
    // If submitReport throws, the toast and the blocking steps below do not run.
    reportRepository.submitReport(targetUser.uid, targetUser.uid, "user", reason, details, reportedUsername = targetUser.username)
    showToast(context, "Şikayetiniz bildirildi. Teşekkürler.")
    // Blocking runs only after the report has been submitted, and the navigation pop happens only
    // after the block call returns.
    if (blockUser) {
        userBlockRepository.blockUser(targetUser.uid)
        showToast(context, "Kullanıcı engellendi.")
        navController.popBackStack()
    }
}

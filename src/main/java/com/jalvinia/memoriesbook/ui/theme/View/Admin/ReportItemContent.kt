/*
 * Renders one report of a list as a card, wiring its four card actions to the moderation view
 * model; deletion and banning pass the whole report, while dismissing and resolving pass only its
 * id.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalvinia.memoriesbook.ui.theme.Model.Report
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ModerationAdminViewModel

internal class ReportItemContent(private val items: List<Report>, val moderationAdminViewModel: ModerationAdminViewModel) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val report = items[index]
        ReportItemCard(
            report = report,
            onDeleteContent = { moderationAdminViewModel.deleteReportedContent(report) },
            onBanUser = { moderationAdminViewModel.banReportedUser(report) },
            onDismiss = { moderationAdminViewModel.dismissReport(report.id) },
            onMarkAsResolved = { moderationAdminViewModel.resolveReport(report.id) }
        )
    }
}

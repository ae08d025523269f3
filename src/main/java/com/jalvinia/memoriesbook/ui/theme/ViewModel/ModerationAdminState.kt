/*
 * Report list, current filter (starting at pending) and a loading flag that starts true.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Report

data class ModerationAdminState(
    val reports: List<Report> = emptyList(),
    val selectedFilter: String = "pending",
    val isLoading: Boolean = true
)

package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Report

data class ModerationAdminState(
    val reports: List<Report> = emptyList(),
    val selectedFilter: String = "pending",
    val isLoading: Boolean = true
)

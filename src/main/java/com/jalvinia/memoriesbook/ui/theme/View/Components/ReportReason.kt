package com.jalvinia.memoriesbook.ui.theme.View.Components

import androidx.compose.ui.graphics.vector.ImageVector

// Şikayet sebepleri için bir veri modeli
data class ReportReason(
    val text: String,
    val icon: ImageVector
)

package com.jalvinia.memoriesbook.ui.theme.Model

import kotlinx.serialization.Serializable

/**
 * daysAgo counts whole days back, such as 365 for one year.
 */
@Serializable
data class OnThisDayGroup(
    val id: String,
    val title: String,     // "2 yıl önce bu hafta" gibi bir başlık
    val memories: List<MemoryItem>,
    val daysAgo: Int       // 365, 730 gibi bir sayı
)

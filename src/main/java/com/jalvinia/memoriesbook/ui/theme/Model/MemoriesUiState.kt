package com.jalvinia.memoriesbook.ui.theme.Model

// ViewModel'in UI'a göndereceği state. Tüm veriler tek bir yerde.
data class MemoriesUiState(
    val isLoading: Boolean = true,
    val mentionedMemories: List<MemoryItem> = emptyList(),
    val randomFriendMemories: List<MemoryItem> = emptyList(),
    val bestFriendUsername: String = "",
    val bestFriendMemories: List<MemoryItem> = emptyList(),
    val memoryOnThisDayByUser: List<OnThisDayGroup> = emptyList(),
    val memoryBookSummary: MemoryBookSummary = MemoryBookSummary()
)

package com.jalvinia.memoriesbook.ui.theme.Model

// ViewModel'in UI'a göndereceği state. Tüm veriler tek bir yerde.
data class MemoriesUiState(
    val isLoading: Boolean = true,
    val mentionedMemories: List<MemoryItem> = emptyList(),
    val stackedHappyDays: List<MemoryItem> = emptyList(),
    val bestFriendName: String = "",
    val bestFriendMemories: List<MemoryItem> = emptyList(),
    val onThisDayGroups: List<OnThisDayGroup> = emptyList(),
    val memoryBookSummary: MemoryBookSummary = MemoryBookSummary()
)

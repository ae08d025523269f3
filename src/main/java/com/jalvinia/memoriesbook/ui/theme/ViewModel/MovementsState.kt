package com.jalvinia.memoriesbook.ui.theme.ViewModel

/**
 * Movements screen state: loading until the first combined list arrives; error holds the last
 * failed fetch's message.
 */
data class MovementsState(
    val isLoading: Boolean = true,
    val movements: List<MovementItem> = emptyList(),
    val error: String? = null
)

/*
 * Counts delivered shares and lists blocked recipients, defaulting to none.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

data class ShareDeliveryResult(
    val deliveredCount: Int,
    val blockedRecipients: List<BlockedShareRecipient> = emptyList()
)

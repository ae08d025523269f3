/*
 * Immutable value pairing a user id with a reason string.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

data class BlockedShareRecipient(
    val userId: String,
    val reason: String
)

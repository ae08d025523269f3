/*
 * Pairs one user's id, name and optional photo URL with an emoji string.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

data class ReactionUserItem(
    val userId: String,
    val username: String,
    val userPhotoUrl: String?,
    val emoji: String
)

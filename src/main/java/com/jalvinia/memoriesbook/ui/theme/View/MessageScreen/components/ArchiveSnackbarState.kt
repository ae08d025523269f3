/*
 * Snackbar data: a username and whether it was archived.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

data class ArchiveSnackbarState(
    val username: String,
    val archived: Boolean,
    val id: Long = System.currentTimeMillis()
)

/*
 * Plain user search hit; every field defaults to empty text.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class SearchResultUser(
    val uid: String = "",
    val username: String = "",
    val email: String = "",
    val photoUrl: String = ""
)

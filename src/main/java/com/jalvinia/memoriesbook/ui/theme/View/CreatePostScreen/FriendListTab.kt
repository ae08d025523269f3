/*
 * Enumerates the two list tabs, each carrying its displayed title.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

internal enum class FriendListTab(val title: String) {
    FRIENDS("Arkadaşlar"),
    FOLLOWERS("Takipçiler")
}

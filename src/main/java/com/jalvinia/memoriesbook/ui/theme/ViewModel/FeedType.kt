/*
 * Feed tabs, each with a Turkish display title; resolveFeedPlaceholder puts FOR_YOU's title into
 * its text.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

enum class FeedType(val title: String) {
    FOR_YOU("Sizin İçin"),
    FRIENDS("Arkadaşlar"),
    FOLLOWING("Takip Edilen"),
    CLOSE_FRIENDS("Yakın Çevre")
}

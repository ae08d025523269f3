/*
 * Holds fixed string keys that name individual feature guides, so every caller uses the same
 * spelling for each guide id.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

object FeatureGuideIds {
    const val STORY_CREATION = "story_creation"
    const val CLOSE_FRIENDS = "close_friends"
    const val GIF_ACTIONS = "gif_actions"
    const val CHAT_GIF_BUTTON = "chat_gif_button"
    const val CHAT_MEMORY_BOOK = "chat_memory_book"
    const val CHAT_MEMORY_BOOK_MENU_HINT = "chat_memory_book_menu_hint"
    const val COMMENT_MEMORY_BOOK = "comment_memory_book"
    const val COMMENT_MEMORY_BOOK_MENU_HINT = "comment_memory_book_menu_hint"
}

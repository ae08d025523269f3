/*
 * Parses a stored source key, and a null or unknown key becomes USER.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

enum class StorySourceType(val key: String) {
    USER("user"),
    SYSTEM("system");

    companion object {
        fun fromKey(key: String?): StorySourceType {
            return entries.firstOrNull { it.key == key } ?: USER
        }
    }
}

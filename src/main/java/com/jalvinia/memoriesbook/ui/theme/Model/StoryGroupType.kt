/*
 * Maps stored group-type keys to enum values, with null or unknown keys resolving to USER.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

enum class StoryGroupType(val key: String) {
    USER("user"),
    SYSTEM("system");

    companion object {
        fun fromKey(key: String?): StoryGroupType =
            entries.firstOrNull { it.key == key } ?: USER
    }
}

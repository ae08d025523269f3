/*
 * Turns a nullable navigation route into a short screen name from a fixed table. The route is
 * first cut down to its leading key, which is then looked up by exact match and, failing that, by
 * prefix match. Any route that cannot be resolved yields the shared unknown constant.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

/**
 * Maps a navigation route to a short, stable screen name.
 * Derived from the top-level path segment so dynamic segments and query
 * params don't explode the value space.
 */
object ScreenNames {

    /**
     * Returned for a null route, a blank key, or a key that matches no entry.
     */
    const val UNKNOWN = "unknown"

    /**
     * Pairs of route key and screen name. List order matters, because the prefix pass returns the
     * first entry that matches.
     */
    private val byPrefix = listOf(
        "splash_screen" to "splash",
        "welcome_screen" to "onboarding",
        "login_screen" to "login",
        "register_screen" to "register",
        "home_screen" to "home",
        "search_screen" to "search",
        "profile_screen" to "profile",
        "settings_screen" to "settings",
        "messages_screen" to "messages",
        "chat_screen" to "chat",
        "chat_media" to "chat_media",
        "archived_chats" to "archived_chats",
        "connections_screen" to "connections",
        "close_friends" to "close_friends",
        "create_post" to "post_compose",
        "camera_picker" to "camera_picker",
        "category_selector" to "category_selector",
        "location_picker" to "location_picker",
        "thumbnail_selector" to "thumbnail_selector",
        "other_options" to "post_options",
        "create_story" to "story_compose",
        "story_preview" to "story_preview",
        "story_viewer" to "story_viewer",
        "memories_screen" to "memories",
        "memory_book" to "memory_book",
        "memory_game" to "memory_game",
        "post_detail" to "post_detail",
        "media_viewer" to "media_viewer",
        "full_screen_image" to "image_viewer",
        "notification_open" to "notification_resolver",
        "movements_screen" to "movements",
        "force_update" to "force_update",
        "app_access_block" to "access_block",
        "blocked_users" to "blocked_users",
        "admin_moderation" to "admin_moderation",
        "edit_profile_screen" to "edit_profile",
    )

    fun of(route: String?): String {
        if (route == null) return UNKNOWN
        // The query is cut first, then the path. For example, "chat_screen/42?x=1" becomes
        // "chat_screen".
        val key = route.substringBefore('?').substringBefore('/')
        if (key.isBlank()) return UNKNOWN
        // An exact hit is taken before any prefix rule, so a key equal to an entry always maps to
        // that entry.
        byPrefix.firstOrNull { it.first == key }?.let { return it.second }
        // Fall back to the first entry whose prefix the key starts with.
        byPrefix.firstOrNull { key.startsWith(it.first) }?.let { return it.second }
        // No entry matched, for example "unlisted_route".
        return UNKNOWN
    }
}

/*
 * Maps stored or legacy comment-privacy values onto four canonical labels and picks the refusal
 * message for each. restrictionMessage only recognises those canonical labels, so its input should
 * come from normalize.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

object CommentPrivacyRules {
    const val PUBLIC = "Herkese açık"
    const val DISABLED = "Yorumları herkese gizle"
    const val FRIENDS = "Yalnızca arkadaşlar"
    const val FOLLOWERS = "Yalnızca takipçiler"

    /**
     * Null, blank or unknown input falls back to PUBLIC; for example " Friends " trims and
     * lowercases to "friends" and yields FRIENDS.
     */
    fun normalize(value: String?): String {
        return when (value?.trim()?.lowercase()) {
            "closed", "disabled", "yorumları herkese gizle" -> DISABLED
            "friends", "yalnızca arkadaşlar" -> FRIENDS
            "followers", "yalnızca takipçiler" -> FOLLOWERS
            else -> PUBLIC
        }
    }

    /**
     * PUBLIC and any other label get the generic refusal text.
     */
    fun restrictionMessage(normalizedValue: String): String = when (normalizedValue) {
        DISABLED -> "Yorumlar bu gönderi için kapalı."
        FRIENDS -> "Yorumlar sadece arkadaşlar için açık."
        FOLLOWERS -> "Yorumlar sadece takipçiler için açık."
        else -> "Yorum yapma izniniz yok."
    }
}

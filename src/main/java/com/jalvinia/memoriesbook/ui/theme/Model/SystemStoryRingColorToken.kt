/*
 * Defines the fixed ring color tokens a system story may carry.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

enum class SystemStoryRingColorToken(val token: String) {
    SUNSET("sunset"),
    OCEAN("ocean"),
    MINT("mint"),
    VIOLET("violet"),
    AMBER("amber"),
    ROSE("rose");

    companion object {
        // Unknown or missing tokens fall back to violet.
        fun normalize(token: String?): String {
            // Matching is exact and case-sensitive, so both "Ocean" and null yield "violet".
            return entries.firstOrNull { it.token == token }?.token ?: VIOLET.token
        }
    }
}

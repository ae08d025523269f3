package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * GÃ¶nderinin kimler tarafÄ±ndan gÃ¶rÃ¼lebileceÄŸini belirler.
 *
 * @param type GÃ¶rÃ¼nÃ¼rlÃ¼k tÃ¼rÃ¼.
 * @param allowedUserIds Bu gÃ¶nderiyi yalnÄ±zca bu listedeki ID'ler gÃ¶rebilir.
 */
data class PostVisibility(
    val type: String = "public",
    val allowedUserIds: List<String> = emptyList()
)

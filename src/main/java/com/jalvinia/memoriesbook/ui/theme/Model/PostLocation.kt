package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * GÃ¶nderinin yapÄ±ldÄ±ÄŸÄ± yer bilgisi.
 * * @param country Ãœlke adÄ± (Ã–rn: "TÃ¼rkiye", "Italy").
 * * @param city Åehir adÄ± (Ã–rn: "Ä°stanbul", "Roma").
 */
data class PostLocation(
    val country: String = "",
    val city: String = ""
)

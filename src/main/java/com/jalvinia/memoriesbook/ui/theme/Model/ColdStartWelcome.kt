/*
 * Holds the welcome card's text, image, author, call-to-action and active flag, with a shared
 * default card whose text is written into the code.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

/** Soğuk başlangıç akışında gösterilen karşılama kartı. */
data class ColdStartWelcome(
    val title: String = "",
    val message: String = "",
    val imageUrl: String = "",
    val authorName: String = "",
    val ctaText: String = "",
    val ctaDeepLink: String = "",
    val isActive: Boolean = true
) {
    /**
     * DEFAULT sets only title, message, authorName and ctaText, so imageUrl and ctaDeepLink keep
     * their empty defaults and isActive stays true.
     */
    companion object {
        /** Varsayılan karşılama kartı. */
        val DEFAULT = ColdStartWelcome(
            title = "Timofy'a hoş geldin",
            message = "Burası anılarını sakladığın ve paylaştığın yer. Aşağıda topluluğun en sevdiğimiz anılarından bir seçki var — ilham al, sonra kendi anını ekle.",
            authorName = "Timofy Ekibi",
            ctaText = "İlk anını ekle"
        )
    }
}

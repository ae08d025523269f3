@file:JvmName("FeedPlaceholderKt")

package com.jalvinia.memoriesbook.ui.theme.ViewModel

/**
 * Boş/hata feed metni kararını `(feedType, error, closeFriendsEmpty)`
 * üzerinden belirler.
 *
 * Öncelik kuralı: bir [error] varsa her zaman onu göster; aksi halde
 * sekmeye özel boş metne düş.
 */
fun resolveFeedPlaceholder(
    feedType: FeedType,
    error: String?,
    closeFriendsEmpty: Boolean
): FeedPlaceholder {
    // Blank or whitespace-only errors count as no error, so an empty message never hides the tab's
    // empty-state text.
    if (!error.isNullOrBlank()) return FeedPlaceholder(title = error, isError = true)

    // Only CLOSE_FRIENDS and FOR_YOU get tab-specific text; FRIENDS and FOLLOWING share the
    // generic message.
    val title = when (feedType) {
        FeedType.CLOSE_FRIENDS -> {
            if (closeFriendsEmpty) "Yakın çevreni oluşturarak bu akışı kişiselleştirebilirsin."
            else "Yakın çevrendeki kişilerden henüz gösterilecek bir gönderi yok."
        }
        // The tab's display title is embedded in the message, so renaming the FOR_YOU title
        // changes this text too.
        FeedType.FOR_YOU -> "${feedType.title} akışında henüz içerik yok."
        else -> "Burada gösterilecek hiç gönderi yok."
    }
    return FeedPlaceholder(title = title, isError = false)
}

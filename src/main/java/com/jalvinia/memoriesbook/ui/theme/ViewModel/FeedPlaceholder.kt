package com.jalvinia.memoriesbook.ui.theme.ViewModel

/**
 * [resolveFeedPlaceholder] çıktısı. `isError` true ise metin bir hata
 * mesajıdır; `false` ise bilgilendirici boş-durum yazısıdır.
 */
data class FeedPlaceholder(
    val title: String,
    val isError: Boolean
)

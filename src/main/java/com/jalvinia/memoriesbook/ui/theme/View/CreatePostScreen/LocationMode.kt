package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

/**
 * NONE means no location is attached to the post.
 */
internal enum class LocationMode {
    NONE,      // Konum Yok
    NEARBY,    // Mevcut Konum
    CITY       // Şehir
}

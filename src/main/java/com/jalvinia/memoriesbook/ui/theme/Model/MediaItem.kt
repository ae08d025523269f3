package com.jalvinia.memoriesbook.ui.theme.Model

// Medya ızgarasında tek bir medya mesajı
data class MediaItem(val message: Message) : MediaGridItem

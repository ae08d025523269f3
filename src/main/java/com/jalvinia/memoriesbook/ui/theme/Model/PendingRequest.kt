package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * UI'da gÃ¶rÃ¼necek talep verisini tutar.
 * Firestore'dan gelen ID ile tam profil bilgisini birleÅŸtirir.
 */
data class PendingRequest(
    val requestId: String,    // Firestore'daki istek dokÃ¼man ID'si
    val senderProfile: Users = Users() // GÃ¶nderinin profil bilgileri
)

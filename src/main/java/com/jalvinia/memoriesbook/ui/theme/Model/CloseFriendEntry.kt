package com.jalvinia.memoriesbook.ui.theme.Model

/** Bir kullanıcının arkadaşına ait yakın arkadaş etiketi/yakınlık derecesi. */
data class CloseFriendEntry(
    val userId: String = "",
    val nickname: String = "",
    val role: String = ""
)

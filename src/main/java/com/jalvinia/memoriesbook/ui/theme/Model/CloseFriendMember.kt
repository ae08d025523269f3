package com.jalvinia.memoriesbook.ui.theme.Model

/** Kullanıcı bilgisiyle birlikte takma ad ve rolü taşıyan yakın arkadaş üyesi. */
data class CloseFriendMember(
    val user: Users,
    val nickname: String = "",
    val role: String = ""
)

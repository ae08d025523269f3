/*
 * Holds an access flag and a Turkish title and message; the defaults leave access open.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class AppAccessConfig(
    val erisimAcik: Boolean = true,
    val baslik: String = "Uygulama Geçici Olarak Kapalı",
    val mesaj: String = "Şu anda bakım çalışması yapılmaktadır. Lütfen daha sonra tekrar deneyin."
)

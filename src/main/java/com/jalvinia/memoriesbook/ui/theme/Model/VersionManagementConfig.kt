/*
 * Holds version-update settings, every field defaulted, and decides whether a running build must
 * be forced to update.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class VersionManagementConfig(
    val aktif: Boolean = false,
    val latestVersionCode: Int = 0,
    val latestVersionName: String = "",
    val minimumSupportedVersionCode: Int = 0,
    val apkUrl: String = "",
    val releaseNotes: String = "",
    val baslik: String = "Güncelleme gerekli",
    val mesaj: String = "Devam etmek için uygulamanın en güncel sürümünü yüklemelisin."
) {
    /**
     * A minimum of 0 turns forcing off; with aktif true and minimum 5, code 4 returns true and
     * code 5 false.
     */
    fun requiresForceUpdate(currentVersionCode: Int): Boolean {
        return aktif &&
                minimumSupportedVersionCode > 0 &&
                currentVersionCode < minimumSupportedVersionCode
    }
}

/*
 * Tells post uploads from story uploads, each carrying a Turkish display label.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

enum class UploadKind(val label: String) {
    POST("Gönderi"),
    STORY("Hikaye")
}

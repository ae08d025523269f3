package com.jalvinia.memoriesbook.ui.theme.ViewModel

/**
 * Yorum yapmanın etkin, kapalı veya kısıtlı olduğunu belirten tür.
 */
sealed interface CommentingPermission {
    // Yorum yapma kapalı.
    object Disabled : CommentingPermission
    // Yorum yapma kısıtlı; [message] kullanıcıya gösterilecek açıklamadır.
    data class Restricted(val message: String) : CommentingPermission
    // Yorum yapmaya izin var.
    object Allowed : CommentingPermission
}

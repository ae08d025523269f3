package com.jalvinia.memoriesbook.ui.theme.ViewModel

/**
 * UI olayı: [postId] kimlikli postun yorum sayısındaki değişim ([delta]).
 */
data class CommentCountUiEvent(val postId: String, val delta: Long)

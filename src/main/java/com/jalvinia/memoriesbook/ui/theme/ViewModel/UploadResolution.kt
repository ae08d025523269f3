package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.UploadProgressState

/**
 * Yükleme kuyruğunun UI'a yansıyan çözümü.
 */
data class UploadResolution(
    /** Gösterilecek yükleme state'i; yoksa null. */
    val displayState: UploadProgressState?,
    /** Bu çözünürlükle birlikte "işlendi" sayılacak başarısız iş kimlikleri. */
    val newlyFailedIds: Set<String>
)

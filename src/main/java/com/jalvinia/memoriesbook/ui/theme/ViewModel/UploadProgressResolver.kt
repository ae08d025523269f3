package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.UploadKind
import com.jalvinia.memoriesbook.ui.theme.Model.UploadProgressState

/**
 * Bekleyen post ve hikâye upload işlerini en fazla tek bekleyen yüklemeye indirger.
 * Çalışan/bekleyen işe öncelik verilir. Başarıda sahte %100 state üretilmez.
 */
fun resolveUploadProgress(
    snapshots: List<UploadWorkSnapshot>,
    handledFailedIds: Set<String>
): UploadResolution {
    // Çalışan/bekleyen işe öncelik ver.
    val active = snapshots.firstOrNull {
        // The first running or enqueued snapshot wins even if later ones have failed, so a failure
        // stays hidden until nothing is pending.
        it.state == UploadWorkState.RUNNING || it.state == UploadWorkState.ENQUEUED
    }
    if (active != null) {
        return UploadResolution(
            displayState = UploadProgressState(
                progress = active.progress,
                thumbnailUri = active.thumbnailUri,
                kind = active.kind
            ),
            newlyFailedIds = emptySet()
        )
    }

    // İşlenmemiş (handled set'te olmayan) bir başarısızlık varsa hata state'i üret.
    val unseenFailures = snapshots.filter {
        // Failures already in handledFailedIds are skipped, so each failure shows only once.
        it.state == UploadWorkState.FAILED && it.id !in handledFailedIds
    }
    if (unseenFailures.isNotEmpty()) {
        // With several unseen failures only the last one is shown, but all of their ids are
        // returned as handled.
        val latest = unseenFailures.last()
        return UploadResolution(
            displayState = UploadProgressState(
                progress = 100,
                thumbnailUri = latest.thumbnailUri,
                kind = latest.kind,
                isFailed = true,
                failureMessage = uploadFailureMessage(latest.kind)
            ),
            newlyFailedIds = unseenFailures.mapTo(LinkedHashSet()) { it.id }
        )
    }

    // Ne bekleyen, ne çalışan ne de yeni başarısızlık var → sahte %100 üretmeden temizle.
    return UploadResolution(displayState = null, newlyFailedIds = emptySet())
}

/**
 * The when has no else branch, so adding an UploadKind value forces a message here.
 */
fun uploadFailureMessage(kind: UploadKind): String = when (kind) {
    UploadKind.POST -> "Gönderi yüklenemedi. Bağlantını kontrol edip tekrar dene."
    UploadKind.STORY -> "Hikaye yüklenemedi. Bağlantını kontrol edip tekrar dene."
}

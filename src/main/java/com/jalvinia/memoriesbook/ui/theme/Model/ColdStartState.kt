package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.firestore.DocumentSnapshot

/**
 * Soğuk başlangıç katmanının durumu: yükleme bilgisi, kaynaklar, küratörlü sayfalama imleci,
 * takip sayısı ve kapatılan buz kırıcıların kimlikleri.
 */
data class ColdStartState(
    val isLoading: Boolean = false,
    val sources: ColdStartSources = ColdStartSources.EMPTY,
    val curatedCursor: DocumentSnapshot? = null,
    val curatedEnded: Boolean = true,
    val isLoadingMoreCurated: Boolean = false,
    val followingCount: Int = 0,
    val dismissedIceBreakerIds: Set<String> = emptySet()
)

package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * Soğuk başlangıç akışını besleyen kaynaklar: isteğe bağlı karşılama kartı ile küratörlü,
 * buz kırıcı, nostalji ve konu listeleri.
 */
data class ColdStartSources(
    val welcome: ColdStartWelcome? = null,
    val curated: List<CuratedMemory> = emptyList(),
    val iceBreakers: List<IceBreaker> = emptyList(),
    val nostalgia: List<DailyNostalgia> = emptyList(),
    val topics: List<FeedTopic> = emptyList()
) {
    /** Küratörlü, buz kırıcı veya nostalji listelerinden en az biri dolu mu. */
    val hasContent: Boolean get() = curated.isNotEmpty() || iceBreakers.isNotEmpty() || nostalgia.isNotEmpty()

    /**
     * EMPTY is the shared default for ColdStartState.sources; it has no welcome card and every
     * list empty, so hasContent is false for it.
     */
    companion object {
        val EMPTY = ColdStartSources()
    }
}

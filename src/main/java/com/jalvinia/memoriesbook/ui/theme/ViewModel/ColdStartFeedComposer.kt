package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.ColdStartSources
import com.jalvinia.memoriesbook.ui.theme.Model.CuratedMemory
import com.jalvinia.memoriesbook.ui.theme.Model.FeedItem
import com.jalvinia.memoriesbook.ui.theme.Model.Posts

/**
 * Takip sayısı ve organik post sayısına göre feed karışım modunu seçer.
 *
 * Takip yoksa veya organik post yoksa `COLD_START`; her iki eşik de aşıldıysa `ORGANIC`;
 * aksi halde `HYBRID`.
 */
fun resolveBlendMode(
    followingCount: Int,
    organicPostCount: Int,
    config: FeedComposerConfig = FeedComposerConfig.Default
): FeedBlendMode {
    // A negative organicPostCount passes this check and is treated like a positive one here, but
    // can never reach the organic threshold unless that threshold is also non-positive.
    if (followingCount > 0 && organicPostCount != 0) {
        if (followingCount >= config.organicFollowingThreshold &&
            organicPostCount >= config.organicPostThreshold
        ) {
            return FeedBlendMode.ORGANIC
        }
        return FeedBlendMode.HYBRID
    }
    return FeedBlendMode.COLD_START
}

/**
 * Saf, deterministik feed besteleyici (Android bağımlılığı yok, birim testi edilebilir).
 *
 * `ORGANIC` modda işi [composeOrganicFeed]'e bırakır. Diğer modlarda gövde
 * `COLD_START` için yalnızca küratör kartlarından, `HYBRID` için organik postlarla
 * örülmüş küratör kartlarından oluşur. Hoş geldin kartı yalnızca `COLD_START` modunda eklenir.
 * Gövdeye konumsal olarak ice-breaker, konu çipleri ve nostalji kartları serpiştirilir.
 */
fun composeColdStartFeed(
    sources: ColdStartSources,
    organicPosts: List<Posts>,
    blendMode: FeedBlendMode,
    config: FeedComposerConfig = FeedComposerConfig.Default
): List<FeedItem> {
    // Tam organik süreç: gerçek post + konumsal ice-breaker, çip/küratör yok.
    if (blendMode == FeedBlendMode.ORGANIC) {
        return composeOrganicFeed(sources, organicPosts, config)
    }

    val organicIds = organicPosts.mapTo(HashSet()) { it.documentId }

    // Kaynak postu zaten organik akışta bulunan küratör kartları çıkarılır.
    // Kaynak postu olmayan küratör kartları asla filtrelenmez.
    val unwatchedCurated = sources.curated.filterNot { memory ->
        memory.sourcePostId.isNotBlank() && memory.sourcePostId in organicIds
    }

    // HYBRID: organik ile küratör örülür; COLD_START: yalnızca küratör.
    val body = when (blendMode) {
        // Unreachable, since ORGANIC returns early; the branch only keeps the when exhaustive.
        FeedBlendMode.ORGANIC    -> emptyList<FeedItem>() // üstte ele alındı.
        FeedBlendMode.HYBRID      -> interleaveOrganicWithCurated(organicPosts, unwatchedCurated, config.hybridOrganicPerCurated)
        FeedBlendMode.COLD_START -> unwatchedCurated.map { FeedItem.Curated(it) }
    }

    // The extra 8 is a capacity hint for inserted cards; the list still grows beyond it if needed.
    val items = ArrayList<FeedItem>(body.size + 8)

    if (blendMode == FeedBlendMode.COLD_START) {
        sources.welcome?.let { items += FeedItem.Welcome(it) }
    }

    // Boş gövde: ilk ice-breaker, konu çipleri ve tüm nostalji kartları art arda eklenir.
    if (body.isEmpty()) {
        sources.iceBreakers.firstOrNull()?.let { items += FeedItem.IceBreakerCta(it) }
        if (sources.topics.isNotEmpty()) {
            items += FeedItem.TopicChips(sources.topics)
        }
        for (nostalgia in sources.nostalgia) {
            items += FeedItem.Nostalgia(nostalgia)
        }
        return items
    }

    val iceBreakerQueue = ArrayDeque(sources.iceBreakers)
    val nostalgiaQueue = ArrayDeque(sources.nostalgia)

    var topicsInserted = false
    var topicsPending = false
    var pendingNostalgia = 0

    body.forEachIndexed { index, item ->
        items += item
        val position = index + 1

        // Ice-breaker: önce firstIceBreakerAfter'da, sonra her iceBreakerInterval adımda.
        val iceBreakerHere = when {
            position == config.firstIceBreakerAfter -> true
            // With firstIceBreakerAfter = 3 and iceBreakerInterval = 4, ice-breakers fall after
            // positions 3, 7, 11 and so on.
            position > config.firstIceBreakerAfter ->
                (position - config.firstIceBreakerAfter) % config.iceBreakerInterval == 0
            else -> false
        }

        // Nostalji yalnızca topicChipsAfter'dan sonra, her nostalgiaInterval adımda.
        val nostalgiaHere = position > config.topicChipsAfter &&
            (position - config.topicChipsAfter) % config.nostalgiaInterval == 0

        if (position == config.topicChipsAfter && sources.topics.isNotEmpty()) {
            topicsPending = true
        }
        if (nostalgiaHere) {
            pendingNostalgia++
        }

        // Her pozisyona en fazla bir ek kart: ice-breaker > konu çipleri > nostalji.
        // Yer bulamayan konu çipleri ve nostalji sonraki pozisyonlara ertelenir.
        when {
            iceBreakerHere && iceBreakerQueue.isNotEmpty() ->
                items += FeedItem.IceBreakerCta(iceBreakerQueue.removeFirst())
            // Topic chips are inserted at most once; if an ice-breaker takes their position they
            // stay pending and go at the next free position.
            topicsPending && !topicsInserted -> {
                items += FeedItem.TopicChips(sources.topics)
                topicsPending = false
                topicsInserted = true
            }
            // Nostalgia slots that lost to a higher priority card accumulate in pendingNostalgia
            // and are drained one per later free position, while the queue lasts.
            pendingNostalgia > 0 && nostalgiaQueue.isNotEmpty() -> {
                items += FeedItem.Nostalgia(nostalgiaQueue.removeFirst())
                pendingNostalgia--
            }
        }
    }

    // Konu çipleri gövdede yer bulamadıysa akışın sonuna eklenir.
    if (!topicsInserted && sources.topics.isNotEmpty()) {
        items += FeedItem.TopicChips(sources.topics)
    }

    return items
}

/**
 * Tam **organik** süreç: gerçek postlar + konumsal ice-breaker.
 *
 * [organicPosts]ı sırayla gezer; her [FeedComposerConfig.organicIceBreakerInterval]
 * posttan sonra kuyrukta kalan varsa bir ice-breaker ekler.
 */
private fun composeOrganicFeed(
    sources: ColdStartSources,
    organicPosts: List<Posts>,
    config: FeedComposerConfig
): List<FeedItem> {
    val iceBreakerQueue = ArrayDeque(sources.iceBreakers)
    val items = ArrayList<FeedItem>(organicPosts.size + 2)
    organicPosts.forEachIndexed { index, post ->
        items += FeedItem.Organic(post)
        val position = index + 1
        // With organicIceBreakerInterval = 4, ice-breakers follow posts 4, 8, 12 until the queue
        // empties; an interval of zero throws on the modulo.
        val iceBreakerHere = position % config.organicIceBreakerInterval == 0
        if (iceBreakerHere && iceBreakerQueue.isNotEmpty()) {
            items += FeedItem.IceBreakerCta(iceBreakerQueue.removeFirst())
        }
    }
    return items
}

/**
 * Her [organicPerCurated] organik posttan sonra bir [curated] kartı örer.
 * Kalan küratör kartları sona eklenir.
 */
private fun interleaveOrganicWithCurated(
    organic: List<Posts>,
    curated: List<CuratedMemory>,
    organicPerCurated: Int
): List<FeedItem> {
    if (curated.isEmpty()) return organic.map { FeedItem.Organic(it) }
    if (organic.isEmpty()) return curated.map { FeedItem.Curated(it) }

    // A ratio of zero or less would break the modulo and weaving, so it is raised to 1, putting a
    // curated card after every organic post.
    val ratio = organicPerCurated.coerceAtLeast(1)
    val curatedQueue = ArrayDeque(curated)
    val items = ArrayList<FeedItem>(organic.size + curated.size)

    organic.forEachIndexed { index, post ->
        items += FeedItem.Organic(post)
        val position = index + 1
        if (position % ratio == 0 && curatedQueue.isNotEmpty()) {
            items += FeedItem.Curated(curatedQueue.removeFirst())
        }
    }
    while (curatedQueue.isNotEmpty()) {
        items += FeedItem.Curated(curatedQueue.removeFirst())
    }
    return items
}

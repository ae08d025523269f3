package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

internal const val FEED_PAGE_SIZE = 10

/** Maximum number of ids per Firestore `whereIn` query chunk. */
internal const val FIRESTORE_WHERE_IN_LIMIT = 30

/** Batch size for filtered feed queries. */
internal const val FILTERED_FEED_BATCH_SIZE = 25

/**
 * Newer seconds sort first; a null date maps to Long.MIN_VALUE, so undated posts go last.
 */
private val byDateComparator = Comparator<Posts> { a, b ->
    compareValues(b.date?.seconds ?: Long.MIN_VALUE, a.date?.seconds ?: Long.MIN_VALUE)
}

/**
 * Breaks ties on equal seconds by nanoseconds, newest first, with null dates again last.
 */
private val byNanosComparator = Comparator<Posts> { a, b ->
    byDateComparator.compare(a, b).let { dateCmp ->
        if (dateCmp != 0) dateCmp
        else compareValues(
            b.date?.nanoseconds ?: Int.MIN_VALUE,
            a.date?.nanoseconds ?: Int.MIN_VALUE,
        )
    }
}

/** Newest first; ties broken by document id for stable ordering across merged queries. */
internal val postsNewestFirstComparator = Comparator<Posts> { a, b ->
    byNanosComparator.compare(a, b).let { cmp ->
        if (cmp != 0) cmp
        else compareValues(b.documentId, a.documentId)
    }
}

/**
 * Blank ids are dropped and duplicates removed before chunking, so 65 ids with 5 repeats give
 * chunks of 30, 30 and 0 left over. Empty input yields an empty list.
 */
internal fun chunkFirestoreWhereInIds(
    ids: List<String>,
    chunkSize: Int = FIRESTORE_WHERE_IN_LIMIT,
): List<List<String>> =
    ids
        .filter { it.isNotBlank() }
        .distinct()
        .chunked(chunkSize)

/**
 * Merges posts from multiple query slices, dedupes by [Posts.documentId], sorts newest-first,
 * and returns at most [pageSize] rows.
 */
internal fun mergePostsNewestFirst(
    postGroups: List<List<Posts>>,
    pageSize: Int = FEED_PAGE_SIZE,
): List<Posts> =
    postGroups
        .flatten()
        .distinctBy { it.documentId }
        .sortedWith(postsNewestFirstComparator)
        .take(pageSize)

/*
 * Loads user documents for a collection of ids and returns them keyed by uid. The ids are split
 * into chunks, and each chunk runs its own whereIn query on the document id in parallel. The
 * snapshots are then merged into one map.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.google.firebase.firestore.FieldPath
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.tasks.await

/**
 * [HomeRepository.fetchUsersMapByIds] içindeki blok.
 */
internal suspend fun HomeRepository.fetchUsersMapByIdsBlock(
    userIds: Collection<String>
): Map<String, Users> = supervisorScope {
    // Blank ids and duplicates are removed first, so an input of only blank ids returns an empty
    // map without running any query.
    val distinctTrimmed = userIds.filter { it.isNotBlank() }.distinct()
    if (distinctTrimmed.isEmpty()) return@supervisorScope emptyMap()
    val chunks = chunkFirestoreWhereInIds(distinctTrimmed)
    val snapshots = chunks.map { chunk ->
        async {
            usersCol
                .whereIn(FieldPath.documentId(), chunk)
                .get()
                .await()
        }
    }.awaitAll()
    snapshots.flatMap { snap ->
        snap.documents.mapNotNull { doc ->
            doc.toObject(Users::class.java)?.let { u ->
                val effectiveUid = u.uid.ifBlank { doc.id }
                effectiveUid to u.copy(uid = effectiveUid)
            }
        }
    }.toMap()
}

/*
 * Loads memory posts from the Firestore "posts" collection and turns them into MemoryItem values
 * for display, and finds the user most often tagged in the caller's own posts. Every public method
 * switches to Dispatchers.IO, awaits the Firestore tasks, and catches any exception, logging it
 * and returning an empty list, an empty page or null instead of throwing. The three list methods
 * map documents the same way: drop posts without media, take the preview from createPostPreviewUrl
 * or else the first media URL, fill in a default username and format the date in Turkish.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryItem
import com.jalvinia.memoriesbook.ui.theme.Model.PagedMemories
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Util.createPostPreviewUrl
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Both dependencies have defaults, so callers may pass their own Firestore instance or
 * UserRepository.
 */
class MemoryRepository(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance(),
    private val userRepository: UserRepository = UserRepository()
) {

    /**
     * Returns one page of up to 10 posts that tag currentUserId, newest first. To get the next
     * page, pass the returned lastVisibleDoc back as lastDoc; null starts from the newest post.
     */
    suspend fun getMentionedMemories(currentUserId: String, lastDoc: DocumentSnapshot? = null): PagedMemories =
        withContext(Dispatchers.IO) {
            try {
                val query = firestore.collection("posts")
                    .whereArrayContains("taggedUserIds", currentUserId)
                    .orderBy("date", Query.Direction.DESCENDING)
                    .limit(10)

                // startAfter skips the cursor document itself, so consecutive pages do not repeat
                // it.
                val querySnapshot = if (lastDoc != null) query.startAfter(lastDoc).get().await()
                else query.get().await()

                PagedMemories(
                    memories = querySnapshot.documents.mapNotNull { doc ->
                        val mediaList = doc.get("mediaUrls") as? List<String> ?: return@mapNotNull null
                        // An empty media list is also dropped, so firstUrl always exists as the
                        // fallback preview.
                        val firstUrl = mediaList.firstOrNull() ?: return@mapNotNull null

                        // If createPostPreviewUrl gives null, the first media URL is used; a
                        // missing date is shown as the current time.
                        MemoryItem(
                            id = doc.id,
                            imageUrl = createPostPreviewUrl(
                                mediaType = doc.getString("mediaType") ?: "image",
                                thumbnailUrl = doc.getString("thumbnailUrl"),
                                mediaUrls = mediaList,
                                thumbnailUrls = doc.get("thumbnailUrls") as? List<String>
                            ) ?: firstUrl,
                            username = doc.getString("authorUsername") ?: "Arkadaşın",
                            date = formatTimestamp(doc.getTimestamp("date") ?: Timestamp.now())
                        )
                    },
                    lastVisibleDoc = querySnapshot.documents.lastOrNull()
                )
            } catch (e: Exception) {
                // lastVisibleDoc is the last raw document even when mapNotNull dropped it, so a
                // page can hold fewer than 10 items without stalling paging. On error the empty
                // page with a null cursor looks the same to a caller as the end of the data.
                Log.e("MemoryRepo", "Sayfalı Benden bahsedilenler çekilemedi", e)
                PagedMemories(emptyList(), null)
            }
        }

    /**
     * Returns up to 10 recent public posts from mutual friends, in random order, so two calls can
     * give different results.
     */
    suspend fun getRandomFriendsMemories(currentUserId: String): List<MemoryItem> =
        withContext(Dispatchers.IO) {
            try {
                val allUsers = userRepository.getFriends(currentUserId)
                Log.d("MemoryRepo", "getRandomFriendsMemories: rawFriends size = ${allUsers.size}")

                // Only mutual followers count as friends
                val realFriends = allUsers.filter { user ->
                    user.followers.contains(currentUserId) && user.following.contains(currentUserId)
                }

                // Blank ids and the caller's own id are removed, and duplicates are removed so no
                // author is queried twice.
                val friendIds = realFriends.map { user ->
                    user.uid
                }
                    .filter { it.isNotBlank() && it != currentUserId }
                    .distinct()

                Log.d("MemoryRepo", "getRandomFriendsMemories: filtered strict friendIds size = ${friendIds.size}")

                // Returning here keeps an empty id list from ever reaching whereIn.
                if (friendIds.isEmpty()) {
                    Log.d("MemoryRepo", "getRandomFriendsMemories: Hiç arkadaş bulunamadı, boş dönülüyor.")
                    return@withContext emptyList()
                }

                // Firestore whereIn accepts a limited number of ids, so query per chunk in parallel
                val memories = coroutineScope {
                    // Each chunk query returns at most its own 10 newest public posts. With three
                    // chunks, at most 30 posts are gathered, and older posts never appear.
                    val queries = chunkFirestoreWhereInIds(friendIds).map { ids ->
                        async {
                            firestore.collection("posts")
                                .whereIn("authorId", ids)
                                .whereEqualTo("visibility", "public")
                                .orderBy("date", Query.Direction.DESCENDING)
                                .limit(10)
                                .get()
                                .await()
                        }
                    }
                    // If any chunk query fails, awaitAll throws, coroutineScope cancels the other
                    // queries, and the catch below returns an empty list.
                    queries.awaitAll()
                }

                // Posts are deduplicated by document id before mapping. Shuffling happens after
                // all chunks are merged, so take(10) draws from every chunk.
                memories
                    .flatMap { it.documents }
                    .distinctBy { it.id }
                    .mapNotNull { doc ->
                        val mediaList = doc.get("mediaUrls") as? List<String> ?: return@mapNotNull null
                        val firstUrl = mediaList.firstOrNull() ?: return@mapNotNull null

                        // The arguments are positional here, so their order must match
                        // MemoryItem's constructor. The fallback username text differs from the
                        // one used for mentions.
                        MemoryItem(
                            doc.id,
                            createPostPreviewUrl(
                                mediaType = doc.getString("mediaType") ?: "image",
                                thumbnailUrl = doc.getString("thumbnailUrl"),
                                mediaUrls = mediaList,
                                thumbnailUrls = doc.get("thumbnailUrls") as? List<String>
                            ) ?: firstUrl,
                            doc.getString("authorUsername") ?: "Bir Arkadaşın",
                            formatTimestamp(doc.getTimestamp("date") ?: Timestamp.now())
                        )
                    }
                    .shuffled().take(10)
            } catch (e: Exception) {
                // Errors in getFriends are caught here too.
                Log.e("MemoryRepo", "Arkadaş anıları çekilemedi", e)
                emptyList()
            }
        }

    /**
     * Returns the user's 10 newest posts with no visibility filter. A missing author username
     * becomes an empty string.
     */
    suspend fun getMemoriesFromUser(userId: String): List<MemoryItem> =
        withContext(Dispatchers.IO) {
            try {
                val docs = firestore.collection("posts")
                    .whereEqualTo("authorId", userId)
                    .orderBy("date", Query.Direction.DESCENDING)
                    .limit(10)
                    .get()
                    .await()
                    .documents

                docs.mapNotNull { doc ->
                    val mediaList = doc.get("mediaUrls") as? List<String> ?: return@mapNotNull null
                    val firstUrl = mediaList.firstOrNull() ?: return@mapNotNull null

                    MemoryItem(
                        id = doc.id,
                        imageUrl = createPostPreviewUrl(
                            mediaType = doc.getString("mediaType") ?: "image",
                            thumbnailUrl = doc.getString("thumbnailUrl"),
                            mediaUrls = mediaList,
                            thumbnailUrls = doc.get("thumbnailUrls") as? List<String>
                        ) ?: firstUrl,
                        username = doc.getString("authorUsername") ?: "",
                        date = formatTimestamp(doc.getTimestamp("date") ?: Timestamp.now())
                    )
                }
            } catch (e: Exception) {
                Log.e("MemoryRepo", "Kullanıcı anıları çekilemedi", e)
                emptyList()
            }
        }

    /**
     * Picks the user tagged most often across the caller's latest limit posts and loads that
     * user's profile.
     */
    suspend fun getBestMemoryFriend(
        currentUserId: String,
        limit: Long = 100L
    ): Users? = withContext(Dispatchers.IO) {
        try {
            Log.d("MemoryRepo", "BestMemoryFriend sorgusu başlıyor. Benim ID'm: $currentUserId")

            val documents = firestore.collection("posts")
                .whereEqualTo("authorId", currentUserId)
                .orderBy("date", Query.Direction.DESCENDING)
                .limit(limit)
                .get()
                .await()

            Log.d("MemoryRepo", "Çekilen gönderi sayısı: ${documents.documents.size}")

            // No posts means no candidate, so the result is null.
            if (documents.isEmpty) return@withContext null

            // Posts without a taggedUserIds list are logged and skipped, and self-tags are
            // filtered out. For example, tag lists [a, b], [a] and [b, a, me] count a=3 and b=2.
            val tagCounts = documents.documents
                .mapNotNull { doc ->
                    val tags = doc.get("taggedUserIds") as? List<String>
                    if (tags == null) Log.w("MemoryRepo", "taggedUserIds bulunamadı: ${doc.id}")
                    tags
                }
                .flatten()
                .filter { it != currentUserId }
                .groupingBy { it }
                .eachCount()

            Log.d("MemoryRepo", "Tag Counts: $tagCounts")

            if (tagCounts.isEmpty()) {
                Log.d("MemoryRepo", "Hiç etiket bulunamadı.")
                return@withContext null
            }

            // On a tie, maxByOrNull keeps the first maximal entry in the map's iteration order.
            val bestFriendId = tagCounts.maxByOrNull { it.value }?.key ?: return@withContext null
            Log.d("MemoryRepo", "En çok etiketlenen arkadaş ID: $bestFriendId")

            // toObject gives null if no Users document exists for that id.
            val userDoc = firestore.collection("Users").document(bestFriendId).get().await()
            userDoc.toObject(Users::class.java)

        } catch (e: Exception) {
            Log.e("MemoryRepo", "En çok anı paylaşılan arkadaş bulunurken hata", e)
            null
        }
    }

    private fun formatTimestamp(timestamp: Timestamp): String {
        // Pattern: two-digit day, full Turkish month name, four-digit year. A new formatter is
        // built on each call, so no SimpleDateFormat instance is shared between IO threads.
        val format = SimpleDateFormat("dd MMMM yyyy", Locale("tr"))
        return format.format(timestamp.toDate())
    }
}

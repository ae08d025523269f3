/*
 * Reads and writes the explore screen's Firestore data. It fetches public posts by a 24-hour
 * window, by city or by tag, builds follow suggestions, and records follows and hidden posts or
 * authors on user documents. Every method suspends and wraps its work in runCatching, so Firestore
 * errors come back as Result.failure instead of being thrown. Post documents are mapped with their
 * document id copied into documentId. Suggestions run two rounds of concurrent reads: first the
 * follower lists of followed users, then the candidate profiles.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.tasks.await
import java.util.Date

/** Keşfet sekmesi için tüm Firestore okuma/yazma işlemleri. */
class ExploreRepository {

    private val firestore = Firebase.firestore
    private val auth      = Firebase.auth

    /**
     * Son 24 saatte başlayan, en yüksek skoru olan public postlar.
     * Composite index gerektirir: visibility + date + score.
     */
    suspend fun getTrendingPosts(limit: Long = 12): Result<List<Posts>> = runCatching {
        // 24 * 60 * 60_000 is 86,400,000 ms, so the window starts exactly 24 hours before the
        // call.
        val since = Timestamp(Date(System.currentTimeMillis() - 24 * 60 * 60_000))
        // The query orders by date first, so the limit keeps the newest posts in the window, for
        // example 12 by default. The client then re-sorts those by score.
        firestore.collection("posts")
            .whereEqualTo("visibility", "public")
            .whereGreaterThanOrEqualTo("date", since)
            .orderBy("date", Query.Direction.DESCENDING)
            .orderBy("score", Query.Direction.DESCENDING)
            .limit(limit)
            .get()
            .await()
            .documents
            .mapNotNull { doc -> doc.toObject(Posts::class.java)?.copy(documentId = doc.id) }
            .sortedByDescending { it.score }
    }

    /**
     * Aynı şehirdeki public postlar.
     * Index gerektirir: visibility + location.city + score.
     */
    suspend fun getNearbyPosts(city: String, limit: Long = 10): Result<List<Posts>> = runCatching {
        // A blank city skips the query and succeeds with an empty list.
        if (city.isBlank()) return@runCatching emptyList()
        firestore.collection("posts")
            .whereEqualTo("visibility", "public")
            .whereEqualTo("location.city", city)
            .orderBy("score", Query.Direction.DESCENDING)
            .limit(limit)
            .get()
            .await()
            .documents
            .mapNotNull { doc -> doc.toObject(Posts::class.java)?.copy(documentId = doc.id) }
    }

    /**
     * "Şunları takip etmek ister misiniz?" önerileri.
     * Mevcut kullanıcının takip ettiklerinin takipçilerini bulur;
     * henüz takip edilmeyen + public + banlı olmayan kullanıcıları döner.
     */
    suspend fun getSuggestedAccounts(userId: String, limit: Int = 10): Result<List<Users>> = runCatching {
        if (userId.isBlank()) return@runCatching emptyList()

        val me = firestore.collection("Users").document(userId).get().await()
            .toObject(Users::class.java) ?: return@runCatching emptyList()

        // Adding the caller's own id keeps them out of their own suggestions.
        val alreadyFollowing = (me.following + userId).toSet()

        // Takip ettiklerimin takipçileri = Arkadaşların arkadaşları
        if (me.following.isEmpty()) return@runCatching emptyList()

        // At most 20 followed users are read concurrently. A failed read counts as an empty
        // follower list instead of failing the whole call. The ids are merged, deduplicated,
        // filtered against alreadyFollowing and capped at 30.
        val friendsOfFriends = coroutineScope {
            me.following
                .take(20)
                .map { friendId ->
                    async {
                        runCatching {
                            firestore.collection("Users").document(friendId).get().await()
                                .toObject(Users::class.java)?.followers ?: emptyList()
                        }.getOrDefault(emptyList())
                    }
                }.awaitAll()
        }.flatten().distinct().filter { it !in alreadyFollowing }.take(30)

        if (friendsOfFriends.isEmpty()) return@runCatching emptyList()

        // Twice the limit is fetched, for example 20 reads for limit 10. This leaves room for the
        // private and banned filter below and still fills limit.
        coroutineScope {
            friendsOfFriends
                .take(limit * 2)
                .map { uid ->
                    async {
                        // A failed or unmappable profile becomes null and is dropped by
                        // filterNotNull.
                        runCatching {
                            val doc = firestore.collection("Users").document(uid).get().await()
                            // The document id overwrites whatever uid the stored object held.
                            doc.toObject(Users::class.java)?.copy(uid = doc.id)
                        }.getOrNull()
                    }
                }.awaitAll()
        }
            .filterNotNull()
            .filter { !it.accountPrivate && !it.isBanned }
            .take(limit)
    }

    /**
     * Bir etiketin geçtiği public postlar;
     * arrayContains("categories", tag) üzerinden çalışır.
     */
    suspend fun getHashtagPosts(hashtag: String, limit: Long = 20): Result<List<Posts>> = runCatching {
        if (hashtag.isBlank()) return@runCatching emptyList()
        firestore.collection("posts")
            .whereEqualTo("visibility", "public")
            .whereArrayContains("categories", hashtag)
            .orderBy("score", Query.Direction.DESCENDING)
            .limit(limit)
            .get()
            .await()
            .documents
            .mapNotNull { doc -> doc.toObject(Posts::class.java)?.copy(documentId = doc.id) }
    }

    /** Takip ilişkisini iki kullanıcıya tek bir batch ile yazar. */
    suspend fun followAccount(currentUserId: String, targetUserId: String): Result<Unit> = runCatching {
        val currentRef = firestore.collection("Users").document(currentUserId)
        val targetRef  = firestore.collection("Users").document(targetUserId)
        // The batch commits both array updates together or neither. arrayUnion means a repeated
        // follow adds no duplicate id.
        firestore.runBatch { batch ->
            batch.update(currentRef, "following", FieldValue.arrayUnion(targetUserId))
            batch.update(targetRef,  "followers",  FieldValue.arrayUnion(currentUserId))
        }.await()
    }

    /**
     * Post'u gizle.
     * Bu postId, kullanıcının kendi hiddenPostIds listesine eklenir.
     */
    suspend fun hidePost(userId: String, postId: String): Result<Unit> = runCatching {
        // arrayUnion leaves the list unchanged if the post id is already present.
        firestore.collection("Users").document(userId)
            .update("hiddenPostIds", FieldValue.arrayUnion(postId))
            .await()
    }

    /**
     * Yazarı gizle.
     * Bu authorId, kullanıcının hiddenAuthorIds listesine eklenir.
     */
    suspend fun hideAuthor(userId: String, authorId: String): Result<Unit> = runCatching {
        // As with hidePost, repeating the call adds no duplicate author id.
        firestore.collection("Users").document(userId)
            .update("hiddenAuthorIds", FieldValue.arrayUnion(authorId))
            .await()
    }
}

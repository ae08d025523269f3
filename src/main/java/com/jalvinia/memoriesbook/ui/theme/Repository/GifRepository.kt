/*
 * Fetches GIF pages from the Tenor HTTP API through a Ktor client, and keeps the signed-in user's
 * favorite GIFs and named GIF collections in Firestore. Every Firestore path is rebuilt on each
 * call from the current user's id. Without a signed-in user, the thrown exception is caught and
 * becomes a failed Result, an empty list or false. The network methods hand back Tenor's next
 * cursor, which callers pass back as pos to get the following page. The toggle methods first read
 * the current state and then write its opposite, as two separate steps.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.GifCollection
import com.jalvinia.memoriesbook.ui.theme.Model.GifCollectionWithItems
import com.jalvinia.memoriesbook.ui.theme.Model.SavedGifItem
import com.jalvinia.memoriesbook.ui.theme.Model.TenorPage
import com.jalvinia.memoriesbook.ui.theme.Model.TenorSearchResponse
import com.jalvinia.memoriesbook.ui.theme.Util.Key.TENOR_API_KEY
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.auth.auth
import com.google.firebase.firestore.firestore
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.json.Json

class GifRepository {

    companion object {
        /**
         * Applied after trimming, so a 40-character name keeps only its first 32 characters.
         */
        private const val MAX_COLLECTION_NAME_LENGTH = 32
        const val DEFAULT_PAGE_SIZE = 24
    }

    private val apiKey = TENOR_API_KEY
    private val firestore = Firebase.firestore
    private val auth = Firebase.auth
    /**
     * ignoreUnknownKeys stops extra Tenor response fields, absent from TenorSearchResponse, from
     * failing the decode.
     */
    private val client = HttpClient(Android) {
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
            })
        }
    }

    /**
     * Throws when nobody is signed in; every caller invokes this inside a try, so the exception
     * becomes a failure value.
     */
    private fun requireUserId(): String {
        return auth.currentUser?.uid ?: throw IllegalStateException("Kullanıcı bulunamadı.")
    }

    /**
     * All user data lives under Users/{uid}, so each user sees only their own favorites and
     * collections.
     */
    private fun userDocument() = firestore.collection("Users").document(requireUserId())

    private fun favoritesCollection() = userDocument().collection("gifFavorites")

    private fun collectionsCollection() = userDocument().collection("gifCollections")

    /**
     * Item documents are keyed by the GIF's id, so one GIF can appear at most once per collection.
     */
    private fun collectionItems(collectionId: String) =
        collectionsCollection().document(collectionId).collection("items")


    /**
     * A null pos asks for the first page; the returned TenorPage.next is the cursor for the page
     * after it.
     */
    suspend fun fetchTrendingGifs(
        pos: String? = null,
        limit: Int = DEFAULT_PAGE_SIZE
    ): Result<TenorPage> {
        return try {

            val response: HttpResponse = client.get {
                url("https://tenor.googleapis.com/v2/featured")
                parameter("key", apiKey)
                parameter("client_key", "memories_book")
                parameter("limit", limit)
                parameter("media_filter", "tinygif,gif")
                // A blank cursor is left out rather than sent empty, so the request starts from
                // the first page.
                if (!pos.isNullOrBlank()) {
                    parameter("pos", pos)
                }
            }
            // Any network or decoding error is caught below as a Throwable and returned as
            // Result.failure, so callers must check the Result.
            val body = response.body<TenorSearchResponse>()
            Result.success(TenorPage(results = body.results, next = body.next))
        } catch (e: Throwable) {
            Log.e("GifRepository", "Trending GIF'ler alınamadı: ${e.message}", e)
            Result.failure(e)
        }
    }

    suspend fun searchGifs(
        query: String,
        pos: String? = null,
        limit: Int = DEFAULT_PAGE_SIZE
    ): Result<TenorPage> {
        return try {

            val response: HttpResponse = client.get {
                url("https://tenor.googleapis.com/v2/search")
                parameter("key", apiKey)
                parameter("client_key", "memories_book")
                // The query is sent unchanged; a blank query is not rejected here.
                parameter("q", query)
                parameter("limit", limit)
                parameter("media_filter", "tinygif,gif")
                if (!pos.isNullOrBlank()) {
                    parameter("pos", pos)
                }
            }
            val body = response.body<TenorSearchResponse>()
            Result.success(TenorPage(results = body.results, next = body.next))
        } catch (e: Throwable) {
            Log.e("GifRepository", "GIF araması başarısız: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * On any error this returns an empty list, which callers cannot tell apart from having no
     * favorites.
     */
    suspend fun getFavoriteGifs(): List<SavedGifItem> {
        return try {
            // Fetched oldest first, returned newest first
            favoritesCollection()
                .orderBy("savedAt")
                .get()
                .await()
                .documents
                .mapNotNull { snapshot -> snapshot.toObject(SavedGifItem::class.java)?.copy(id = snapshot.id) }
                .reversed()
        } catch (e: Exception) {
            Log.e("GifRepository", "Favori GIF'ler alınamadı.", e)
            emptyList()
        }
    }

    suspend fun getCollectionsWithItems(): List<GifCollectionWithItems> {
        return try {
            // Sorted ascending by updatedAt and then reversed, so the most recently changed
            // collection comes first; setGifCollectionMembership refreshes updatedAt.
            val collections = collectionsCollection()
                .orderBy("updatedAt")
                .get()
                .await()
                .documents
                .mapNotNull { snapshot -> snapshot.toObject(GifCollection::class.java)?.copy(id = snapshot.id) }
                .reversed()

            // Runs one items query per collection, one after another; if any of them fails, the
            // whole result becomes an empty list.
            collections.map { collection ->
                val items = collectionItems(collection.id)
                    .orderBy("savedAt")
                    .get()
                    .await()
                    .documents
                    .mapNotNull { snapshot ->
                        snapshot.toObject(SavedGifItem::class.java)?.copy(id = snapshot.id)
                    }
                    .reversed()
                GifCollectionWithItems(collection = collection, items = items)
            }
        } catch (e: Exception) {
            Log.e("GifRepository", "GIF koleksiyonları alınamadı.", e)
            emptyList()
        }
    }

    /**
     * A read error counts as not favorite, so toggleFavorite will then try to save the GIF.
     */
    suspend fun isFavorite(gifId: String): Boolean {
        if (gifId.isBlank()) return false
        return try {
            favoritesCollection().document(gifId).get().await().exists()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns the new state: true if the GIF was just saved, false if removed. The read and the
     * write are not atomic.
     */
    suspend fun toggleFavorite(gif: SavedGifItem): Result<Boolean> {
        val shouldSave = !isFavorite(gif.id)
        return setFavorite(gif, shouldSave).map { shouldSave }
    }

    suspend fun setFavorite(gif: SavedGifItem, shouldSave: Boolean): Result<Unit> {
        return try {
            val document = favoritesCollection().document(gif.id)
            if (shouldSave) {
                // set replaces the whole document, and savedAt is stamped with the current time,
                // so getFavoriteGifs orders by when the GIF was saved.
                document.set(gif.copy(savedAt = Timestamp.now())).await()
            } else {
                document.delete().await()
            }
            Result.success(Unit)
        } catch (e: Throwable) {
            Log.e("GifRepository", "Favori GIF durumu güncellenemedi.", e)
            Result.failure(e)
        }
    }

    suspend fun createCollection(
        name: String,
        initialGif: SavedGifItem? = null
    ): Result<GifCollection> {
        return try {
            // Example: "   " trims to blank and fails; a long name is cut to 32 characters before
            // it is stored.
            val trimmedName = name.trim().take(MAX_COLLECTION_NAME_LENGTH)
            if (trimmedName.isBlank()) throw IllegalArgumentException("Koleksiyon adı boş olamaz.")

            // document() with no argument creates a new id on the client, so the id is known
            // before anything is written.
            val document = collectionsCollection().document()
            val timestamp = Timestamp.now()
            val collection = GifCollection(
                id = document.id,
                name = trimmedName,
                createdAt = timestamp,
                updatedAt = timestamp
            )

            // The batch writes the collection and its optional first item together, so either both
            // appear or neither does; both share the same timestamp.
            firestore.runBatch { batch ->
                batch.set(document, collection)
                initialGif?.let { gif ->
                    batch.set(
                        collectionItems(collection.id).document(gif.id),
                        gif.copy(savedAt = timestamp)
                    )
                }
            }.await()
            Result.success(collection)
        } catch (e: Throwable) {
            Log.e("GifRepository", "GIF koleksiyonu oluşturulamadı.", e)
            Result.failure(e)
        }
    }

    suspend fun setGifCollectionMembership(
        collectionId: String,
        gif: SavedGifItem,
        isIncluded: Boolean
    ): Result<Unit> {
        return try {
            // A blank id would produce an invalid document path, so it is rejected early as a
            // failure.
            if (collectionId.isBlank()) throw IllegalArgumentException("Koleksiyon bulunamadı.")
            val itemDocument = collectionItems(collectionId).document(gif.id)
            val collectionDocument = collectionsCollection().document(collectionId)
            val updatedAt = Timestamp.now()
            // transaction.update fails when the collection document does not exist, which also
            // rolls back the item write, so no orphan items are added.
            firestore.runTransaction { transaction ->
                if (isIncluded) {
                    transaction.set(itemDocument, gif.copy(savedAt = updatedAt))
                } else {
                    transaction.delete(itemDocument)
                }
                transaction.update(collectionDocument, "updatedAt", updatedAt)
            }.await()
            Result.success(Unit)
        } catch (e: Throwable) {
            Log.e("GifRepository", "GIF koleksiyon durumu güncellenemedi.", e)
            Result.failure(e)
        }
    }

    /**
     * Returns true when the GIF was added and false when it was removed; it uses the same
     * read-then-write pattern as toggleFavorite.
     */
    suspend fun toggleGifInCollection(collectionId: String, gif: SavedGifItem): Result<Boolean> {
        val shouldSave = !isGifInCollection(collectionId, gif.id)
        return setGifCollectionMembership(collectionId, gif, shouldSave).map { shouldSave }
    }

    /**
     * Blank ids and read errors both count as not included.
     */
    private suspend fun isGifInCollection(collectionId: String, gifId: String): Boolean {
        if (collectionId.isBlank() || gifId.isBlank()) return false
        return try {
            collectionItems(collectionId).document(gifId).get().await().exists()
        } catch (e: Exception) {
            false
        }
    }
}

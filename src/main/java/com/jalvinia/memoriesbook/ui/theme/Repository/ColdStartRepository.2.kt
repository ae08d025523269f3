/*
 * Loads the cold-start screen's content from Firestore: a welcome card, one page of curated
 * memories, ice breakers, day-matched nostalgia entries and topic categories. loadSources starts
 * all five reads in parallel inside one coroutineScope and packs them into a
 * ColdStartSourcesResult, which also carries the curated page's last document and end flag so that
 * loadMoreCurated can continue from that cursor. Each fetch catches its own Throwable, logs it and
 * falls back to an empty list, CuratedPage.EMPTY or the default welcome. Every query read goes
 * through getPreferringServerWhenCacheEmpty, while the welcome card is a single document get.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.Category
import com.jalvinia.memoriesbook.ui.theme.Model.ColdStartSources
import com.jalvinia.memoriesbook.ui.theme.Model.ColdStartWelcome
import com.jalvinia.memoriesbook.ui.theme.Model.CuratedMemory
import com.jalvinia.memoriesbook.ui.theme.Model.CuratedPage
import com.jalvinia.memoriesbook.ui.theme.Model.DailyNostalgia
import com.jalvinia.memoriesbook.ui.theme.Model.FeedTopic
import com.jalvinia.memoriesbook.ui.theme.Model.IceBreaker
import com.google.firebase.Firebase
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.tasks.await
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Soğuk Başlangıç ekranı için içerik deposu.
 *
 * Önyükleme verisini (curated_memories, ice_breakers, daily_nostalgia,
 * defaultCategories ve karşılama kartı) Firestore'dan okur. Sorgu okumaları
 * önce varsayılan kaynaktan yapılır; sonuç önbellekten gelip boşsa sunucuya başvurulur.
 */
class ColdStartRepository(
    private val firestore: FirebaseFirestore = Firebase.firestore
) {

    /**
     * Tüm önyükleme kaynaklarını eşzamanlı çeker. Tek bir başarısızlık diğerlerini
     * engellemez; o kaynak boş ya da varsayılan değere düşer.
     */
    suspend fun loadSources(
        curatedPageSize: Int = 6,
        today: LocalDate = LocalDate.now()
    ): ColdStartSourcesResult = coroutineScope {
        // The five reads run concurrently, and each fetch handles its own exceptions, so one
        // failing source does not fail the awaits below.
        val welcomeDeferred = async { fetchWelcome() }
        val curatedDeferred = async { fetchCuratedPage(after = null, pageSize = curatedPageSize) }
        val iceBreakersDeferred = async { fetchIceBreakers() }
        val nostalgiaDeferred = async { fetchNostalgia(today) }
        val topicsDeferred = async { fetchTopics() }

        // The curated page is awaited separately because one value feeds three arguments: the
        // memories, the cursor and endReached.
        val curatedPage = curatedDeferred.await()
        ColdStartSourcesResult(
            ColdStartSources(
                welcomeDeferred.await(),
                curatedPage.memories,
                iceBreakersDeferred.await(),
                nostalgiaDeferred.await(),
                topicsDeferred.await()
            ),
            curatedPage.lastVisible,
            curatedPage.endReached
        )
    }

    /** "Daha fazla an" için bir sonraki [curated_memories] sayfası; önyükleme ile aynı yol. */
    suspend fun loadMoreCurated(
        cursor: DocumentSnapshot?,
        pageSize: Int = 6
    ): CuratedPage = fetchCuratedPage(cursor, pageSize)

    /** [curated_memories]'ı öncelik ve zamana göre sayfalı okur; sayfanın son belgesi bir sonraki isteğin `startAfter` cursor'u olur. */
    private suspend fun fetchCuratedPage(
        after: DocumentSnapshot?,
        pageSize: Int
    ): CuratedPage = try {
        // Only active documents are read, highest priority first, with newest timestamp breaking
        // ties. The limit equals pageSize so the end-of-list check below can compare against it.
        var query = firestore.collection(COLLECTION_CURATED)
            .whereEqualTo("isActive", true)
            .orderBy("priority", Query.Direction.DESCENDING)
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .limit(pageSize.toLong())
        // startAfter resumes after the previous page's last snapshot under the same ordering. A
        // null cursor means the first page.
        if (after != null) query = query.startAfter(after)

        val snapshot = query.getPreferringServerWhenCacheEmpty()
        // Documents that fail to map are dropped and non-renderable ones are filtered out. The
        // cursor and the end flag still come from the raw documents, so a page can show fewer than
        // pageSize memories without being the last page.
        val memories = snapshot.documents
            .mapNotNull { runCatching { it.toObject(CuratedMemory::class.java) }.getOrNull() }
            .filter { it.isRenderable }
        // With pageSize 6, a result of 4 documents sets endReached to true. A result of exactly 6
        // sets it to false even when nothing follows, so the next call returns an empty page that
        // then reports the end.
        CuratedPage(memories, snapshot.documents.lastOrNull(), snapshot.documents.size < pageSize)
    } catch (e: Throwable) {
        Log.e(TAG, "curated_memories çekilemedi", e)
        CuratedPage.EMPTY
    }

    /** Etkin buz kırıcı soruları öncelik sırasıyla okur (en fazla 12). */
    private suspend fun fetchIceBreakers(): List<IceBreaker> = try {
        val snapshot = firestore.collection(COLLECTION_ICE_BREAKERS)
            .whereEqualTo("isActive", true)
            .orderBy("priority", Query.Direction.DESCENDING)
            .limit(12)
            .getPreferringServerWhenCacheEmpty()
        snapshot.documents
            .mapNotNull { runCatching { it.toObject(IceBreaker::class.java) }.getOrNull() }
            .filter { it.isRenderable() }
    } catch (e: Throwable) {
        Log.e(TAG, "ice_breakers çekilemedi", e)
        emptyList()
    }

    /** Bugünün takvim gününe ("MM-dd") göre filtreler; eşleşme yoksa en yeni yıllardan çeker, yıla göre azalan sıralar. */
    private suspend fun fetchNostalgia(today: LocalDate): List<DailyNostalgia> = try {
        // Only month and day are used, so 5 March of any year gives "03-05" and matches entries
        // from every year stored under that key.
        val dayKey = today.format(DAY_KEY_FORMAT)
        val onThisDay = firestore.collection(COLLECTION_NOSTALGIA)
            .whereEqualTo("isActive", true)
            .whereEqualTo("dayKey", dayKey)
            .limit(6)
            .getPreferringServerWhenCacheEmpty()
            .toNostalgiaList(isOnThisDay = true)
        // Emptiness is checked after mapping and filtering. Entries that match today's key but are
        // not renderable therefore also lead to the year-ordered query.
        if (onThisDay.isNotEmpty()) {
            onThisDay
        } else {
            // Bugüne eşleşme yoksa en yeni yıllara dön
            firestore.collection(COLLECTION_NOSTALGIA)
                .whereEqualTo("isActive", true)
                .orderBy("year", Query.Direction.DESCENDING)
                .limit(6)
                .getPreferringServerWhenCacheEmpty()
                .toNostalgiaList(isOnThisDay = false)
        }
    } catch (e: Throwable) {
        Log.e(TAG, "daily_nostalgia çekilemedi", e)
        emptyList()
    }

    /**
     * The flag is stamped onto each item with copy. Sorting happens here on the client because the
     * dayKey query has no orderBy, so its up to six results are put in newest-year-first order
     * only at this point.
     */
    private fun QuerySnapshot.toNostalgiaList(isOnThisDay: Boolean): List<DailyNostalgia> =
        documents.mapNotNull { runCatching { it.toObject(DailyNostalgia::class.java) }.getOrNull() }
            .filter { it.isRenderable() }
            .map { it.copy(isOnThisDay = isOnThisDay) }
            .sortedByDescending { it.year }

    /**
     * [defaultCategories] koleksiyonundan adı boş olmayan kategorileri konu olarak döndürür.
     */
    private suspend fun fetchTopics(): List<FeedTopic> = try {
        // Unlike the other collections, there is no isActive filter. The first 20 documents are
        // read in Firestore's default document-ID order, and blank names are discarded after
        // mapping.
        firestore.collection(COLLECTION_CATEGORIES)
            .limit(20)
            .getPreferringServerWhenCacheEmpty()
            .documents
            .mapNotNull { runCatching { it.toObject(Category::class.java) }.getOrNull() }
            .filter { it.name.isNotBlank() }
            .map { FeedTopic(id = it.id, name = it.name) }
    } catch (e: Throwable) {
        Log.e(TAG, "defaultCategories çekilemedi", e)
        emptyList()
    }

    /**
     * Karşılama kartını Settings/ColdStartWelcome belgesinden okur; belge yoksa, pasifse
     * veya başlık ve mesaj boşsa varsayılanı döndürür.
     */
    private suspend fun fetchWelcome(): ColdStartWelcome = try {
        val snapshot = firestore.collection(COLLECTION_SETTINGS)
            .document(DOC_WELCOME)
            .get()
            .await()
        // A missing document and a document that maps to null both lead to the default card below.
        val welcome = if (snapshot.exists()) snapshot.toObject(ColdStartWelcome::class.java) else null
        when {
            welcome == null -> ColdStartWelcome.DEFAULT
            !welcome.isActive -> ColdStartWelcome.DEFAULT
            // A card is kept when at least one of title or message has text.
            welcome.title.isBlank() && welcome.message.isBlank() -> ColdStartWelcome.DEFAULT
            else -> welcome
        }
    } catch (e: Throwable) {
        Log.w(TAG, "Karşılama kartı okunamadı, varsayılana düşülüyor", e)
        ColdStartWelcome.DEFAULT
    }

    /**
     * `.get()` ile okur; sonuç önbellekten gelmiş ve boşsa sorguyu sunucudan yeniden çeker.
     */
    private suspend fun Query.getPreferringServerWhenCacheEmpty(): QuerySnapshot {
        // A plain get() can be answered from the local cache, for example when offline. An empty
        // cached result may simply mean nothing has been synced yet, so the query is repeated
        // against the server. If that server read throws, the exception reaches the caller's catch
        // block, which then returns its fallback.
        val cached = this.get().await()
        return if (cached.isEmpty && cached.metadata.isFromCache) {
            this.get(Source.SERVER).await()
        } else {
            cached
        }
    }

    private companion object {
        const val TAG = "ColdStartRepository"
        const val COLLECTION_CURATED = "curated_memories"
        const val COLLECTION_ICE_BREAKERS = "ice_breakers"
        const val COLLECTION_NOSTALGIA = "daily_nostalgia"
        const val COLLECTION_CATEGORIES = "defaultCategories"
        const val COLLECTION_SETTINGS = "Settings"
        const val DOC_WELCOME = "ColdStartWelcome"
        /**
         * The month and day are both two-digit, zero-padded values and must match the stored
         * dayKey format exactly.
         */
        val DAY_KEY_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("MM-dd")
    }
}

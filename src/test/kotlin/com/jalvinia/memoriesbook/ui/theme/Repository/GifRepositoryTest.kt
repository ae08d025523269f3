/*
 * Checks GifRepository for a signed-in Firebase account: favorites, named collections, and the
 * paged trending and search feeds from Tenor. The @Before hook signs a fresh user in, and each
 * test builds its own repository, so every test starts with no favorites or collections. Short
 * sleeps between writes keep the save and change times distinct. The tests expect lists newest
 * first, so equal times would make the order undefined.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.jalvinia.memoriesbook.ui.theme.Model.SavedGifItem
import com.jalvinia.memoriesbook.ui.theme.Model.toGifSheetItem
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GifRepositoryTest {
    /**
     * Two fixed GIFs shared by the tests. The ordering assertions compare their ids, "a" and "b".
     */
    private val gifA = SavedGifItem(id = "a", previewUrl = "https://gif/a-tiny", gifUrl = "https://gif/a")
    private val gifB = SavedGifItem(id = "b", previewUrl = "https://gif/b-tiny", gifUrl = "https://gif/b")

    @Before
    fun signIn() = runBlocking<Unit> { signInNewUser() }

    @Test
    fun favoritesAreListedNewestFirstAndToggleRemovesThem() = runBlocking {
        val repository = GifRepository()
        assertTrue(repository.setFavorite(gifA, true).isSuccess)
        // Gives gifB a later save time than gifA, so newest first is b then a rather than a tie.
        Thread.sleep(5)
        assertTrue(repository.setFavorite(gifB, true).isSuccess)
        assertEquals(listOf("b", "a"), repository.getFavoriteGifs().map { it.id })

        // Toggling a GIF that is already a favorite removes it and returns the new state, false.
        assertEquals(false, repository.toggleFavorite(gifA).getOrThrow())
        assertEquals(listOf("b"), repository.getFavoriteGifs().map { it.id })
        assertFalse(repository.isFavorite("a"))
    }

    @Test
    fun collectionMembershipCommitsWithTheCollectionOrNotAtAll() = runBlocking {
        val repository = GifRepository()
        // The name is passed with padding; the assertion below shows createCollection trims it.
        // initialGif puts gifA in the collection as it is created.
        val first = repository.createCollection("  Komik  ", initialGif = gifA).getOrThrow()
        assertEquals("Komik", first.name)
        Thread.sleep(5)
        val second = repository.createCollection("Sevimli").getOrThrow()

        // The transaction's update of a missing collection fails, and its item write is dropped.
        assertTrue(repository.setGifCollectionMembership("missing", gifB, true).isFailure)

        Thread.sleep(5)
        // true means gifB was added. The write also makes the first collection the one changed
        // last, after the second was created, which sets the order checked below.
        assertEquals(true, repository.toggleGifInCollection(first.id, gifB).getOrThrow())
        val collections = repository.getCollectionsWithItems()
        // The collection changed last comes first, and its items newest first.
        assertEquals(listOf(first.id, second.id), collections.map { it.collection.id })
        assertEquals(listOf("b", "a"), collections.first().items.map { it.id })
        assertTrue(collections.last().items.isEmpty())
        // The failed membership call left no "missing" collection behind.
        assertTrue(collections.none { it.collection.id == "missing" })

        assertEquals(false, repository.toggleGifInCollection(first.id, gifB).getOrThrow())
        assertEquals(listOf("a"), repository.getCollectionsWithItems().first { it.collection.id == first.id }.items.map { it.id })
    }

    @Test
    fun aBlankCollectionNameOrASignedOutUserIsRefused() = runBlocking {
        val repository = GifRepository()
        // A name of only spaces is refused even while signed in. The sign-out below checks the
        // other refusal.
        assertTrue(repository.createCollection("   ").isFailure)
        FirebaseAuth.getInstance().signOut()
        assertTrue(repository.setFavorite(gifA.copy(savedAt = Timestamp.now()), true).isFailure)
        // With no signed-in user, the read returns an empty list rather than a failure.
        assertEquals(emptyList<SavedGifItem>(), repository.getFavoriteGifs())
    }

    @Test
    fun tenorPagesGoOnFromTheNextPositionAndSearchKeepsTheMatchingGifs() = runBlocking {
        val repository = GifRepository()
        // The trending feed yields six GIFs in all: four here, and next is the position the second
        // call resumes from.
        val first = repository.fetchTrendingGifs(limit = 4).getOrThrow()
        assertEquals(4, first.results.size)
        val second = repository.fetchTrendingGifs(pos = first.next, limit = 4).getOrThrow()
        assertEquals(2, second.results.size)
        // A blank or null next marks the last page.
        assertTrue(second.next.isNullOrBlank())
        // Six distinct ids across 4 + 2 results show the second page repeated nothing from the
        // first.
        assertTrue((first.results + second.results).map { it.id }.toSet().size == 6)

        // toGifSheetItem may give null, and mapNotNull drops such results, so only converted items
        // are compared.
        val found = repository.searchGifs("Komik").getOrThrow().results.mapNotNull { it.toGifSheetItem() }
        assertEquals(listOf("stand-in-kahkaha", "stand-in-merhaba"), found.map { it.id })
        assertEquals("https://tenor.googleapis.com/media/kahkaha.gif", found.first().gifUrl)
    }
}

/*
 * Checks that MemoryBookRepository keeps a single entry per saved chat message for the signed-in
 * user, and covers its summary and deletion. The friend account is signed in first only to obtain
 * a real uid. The test then signs in as "ben", who owns every entry saved here.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookReminderPeriods
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemoryBookRepositoryTest {
    @Test
    fun aSavedMessageIsListedOnceSummarizedAndDeleted() = runBlocking {
        val friend = signInNewUser("arkadas")
        val me = signInNewUser("ben")
        val repository = MemoryBookRepository()
        val message = Message(messageId = "m1", senderId = friend, senderUsername = "arkadas", text = "Denizde ilk gün")
        val friendProfile = Users(uid = friend, username = "arkadas")

        // The first save trims the note and keeps the weekly reminder. Its savedAt is the value a
        // later save must preserve.
        val saved = repository.saveMessageEntry(message, friendProfile, "  güzel gün ", listOf(MemoryBookReminderPeriods.WEEKLY))!!
        // Saving the same message again replaces the note. The assertions show it keeps the single
        // entry message_m1 and the original savedAt.
        repository.saveMessageEntry(message, friendProfile, "tekrar", emptyList())

        val entries = repository.getEntries()
        assertEquals(listOf("message_m1"), entries.map { it.entryId })
        assertEquals(me, entries.single().ownerUserId)
        // Both the owner and the message's sender count as related users; their order is not
        // checked.
        assertEquals(setOf(me, friend), entries.single().relatedUserIds.toSet())
        assertEquals("tekrar", entries.single().note)
        assertEquals(saved.savedAt, entries.single().savedAt)
        assertEquals("güzel gün", saved.note)
        assertTrue(saved.hasActiveReminders)

        val summary = repository.getSummary()
        assertEquals(1, summary.totalCount)
        // The summary names the person from the profile's username.
        assertEquals("arkadas", summary.lastSavedPersonName)

        repository.deleteEntry("message_m1")
        assertEquals(emptyList<Any>(), repository.getEntries())
        // A message with an empty messageId is not saved, and the call returns null.
        assertNull(repository.saveMessageEntry(message.copy(messageId = ""), friendProfile, "", emptyList()))
    }
}

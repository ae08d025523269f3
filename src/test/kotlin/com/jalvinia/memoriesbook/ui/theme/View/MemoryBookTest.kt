/*
 * Tests the memory book through three flows: a comment opened from a deep link and saved from its
 * options, a chat message saved by long press, and the book's person filter with a confirmed
 * delete. Each test seeds Firestore or MemoryBookRepository, drives the UI, then reads entries
 * back with getExistingEntry(kind, id). It polls with waitIdling because the save finishes after
 * the click. Reminder choices are checked as stored period strings: "Her yıl" is stored as "1y"
 * and "Her ay" as "monthly".
 */
package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.waitForText
import com.jalvinia.memoriesbook.ui.theme.openMemories
import com.jalvinia.memoriesbook.ui.theme.openChatWith
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import androidx.compose.ui.test.onNodeWithContentDescription
import com.jalvinia.memoriesbook.ui.theme.Repository.ChatRepository
import com.jalvinia.memoriesbook.ui.theme.Tools.AppWebLinks
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitIdling
import org.junit.Assert.assertEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Repository.MemoryBookRepository
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MemoryBookTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aCommentSavedFromItsOptionsIsListedInTheMemoryBookAndOpensItsPost() {
        runBlocking {
            signInNewUser("ben")
            skipOnboarding()
            val db = FirebaseFirestore.getInstance()
            // The ids "kaynak" and "c1" must match both the link built below and the ids passed to
            // getExistingEntry.
            db.collection("posts").document("kaynak").set(mapOf("authorId" to "ayse", "comment" to "kaynak gönderi", "visibility" to "public", "date" to Timestamp.now())).await()
            val comment = Comments(comment = "unutulmaz yorum", userId = "ayse", username = "ayse", documentId = "c1", postId = "kaynak")
            db.collection("posts").document("kaynak").collection("comments").document("c1").set(comment).await()
        }
        // The comment's link opens the post with its comments; the comment's options save it.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(AppWebLinks.buildCommentUrl("kaynak", "c1"))).setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        // setClass makes the VIEW intent an explicit one, so the comment URL is delivered straight
        // to MainActivity.
        ActivityScenario.launch<MainActivity>(link).use {
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Yorum seçenekleri")).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasContentDescription("Yorum seçenekleri")).onFirst().performClick()
            compose.waitForText("Anı Defterine Kaydet")
            // onLast taps the last match in tree order when the label appears more than once on
            // screen.
            compose.onAllNodes(hasText("Anı Defterine Kaydet")).onLast().performClick()
            compose.waitForText("Hatırlat")
            // After the save sheet opens, the last editable node on screen receives the note.
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("çok sevdim")
            compose.onNodeWithText("Her yıl").performClick()
            compose.onNodeWithText("Kaydet").performClick()
            // Polls until the note is stored, since the reminder list read next is only meaningful
            // once the save has landed.
            compose.waitIdling { runBlocking { MemoryBookRepository().getExistingEntry("comment", "c1") }?.note == "çok sevdim" }
            assertEquals(listOf("1y"), runBlocking { MemoryBookRepository().getExistingEntry("comment", "c1") }!!.reminderSchedules.map { it.period })
        }
        // A plain launch after the deep-link scenario is closed, to find the saved entry from the
        // memories tab.
        ActivityScenario.launch(MainActivity::class.java)
        compose.openMemories()
        compose.waitForText("Anı Defteri")
        // hasText matches exactly by default, so "Anı Defterine Kaydet" does not match; the first
        // exact "Anı Defteri" node opens the book.
        compose.onAllNodes(hasText("Anı Defteri")).onFirst().performClick()

        compose.waitForText("unutulmaz yorum")
        compose.waitForText("çok sevdim")
        compose.onNodeWithText("unutulmaz yorum").performClick()
        compose.waitForText("Kaynağına git")
        // "Kaynağına git" leads from the entry back to the source post, whose text proves the
        // navigation worked.
        compose.onNodeWithText("Kaynağına git").performClick()
        compose.waitForText("kaynak gönderi")
    }

    @Test
    fun aChatMessageIsSavedToTheMemoryBookWithANoteAndAReminder() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            skipOnboarding()
            // A user document for "can" lets the chat screen resolve that user by name.
            FirebaseFirestore.getInstance().collection("Users").document("can").set(mapOf("uid" to "can", "username" to "can")).await()
            ChatRepository().addMessage(me, Message(senderId = "can", senderUsername = "can", text = "ilk buluşmamız", timestamp = Timestamp.now()))
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.openChatWith("can")
            compose.waitForText("ilk buluşmamız")
            // A long press on the last matching text opens the message's menu.
            compose.onAllNodes(hasText("ilk buluşmamız")).onLast().performTouchInput { longClick() }
            compose.onNodeWithText("Anı Defterine Kaydet").performClick()
            compose.waitForText("Hatırlat")
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("unutma")
            compose.onNodeWithText("Her ay").performClick()
            compose.onNodeWithText("Kaydet").performClick()
            // single() throws unless the room holds exactly one message, so the id read here is
            // that of the saved message.
            val messageId = runBlocking { FirebaseFirestore.getInstance().collection("chats").document(getChatRoomId(me, "can")).collection("messages").get().await().documents.single().id }
            compose.waitIdling { runBlocking { MemoryBookRepository().getExistingEntry("message", messageId) }?.note == "unutma" }
            assertEquals(listOf("monthly"), runBlocking { MemoryBookRepository().getExistingEntry("message", messageId) }!!.reminderSchedules.map { it.period })
        }
    }

    @Test
    fun thePeopleStripNarrowsTheListAndSwitchesPeopleTheMenuResetsItAndADeleteIsAskedFirst() {
        runBlocking {
            signInNewUser("ben")
            skipOnboarding()
            listOf("can" to "canın sözü", "elif" to "elifin sözü").forEach { (friend, text) ->
                val message = Message(messageId = "m-$friend", senderId = friend, senderUsername = friend, text = text, timestamp = Timestamp.now())
                // Each entry has an empty note and no reminders. The ids "m-can" and "m-elif" are
                // fixed so the final check can look them up.
                MemoryBookRepository().saveMessageEntry(message, Users(uid = friend, username = friend), "", emptyList())
            }
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.openMemories()
        compose.waitForText("Anı Defteri")
        compose.onAllNodes(hasText("Anı Defteri")).onFirst().performClick()
        // Seeing elif's text confirms the list has loaded before the filter is used.
        compose.waitForText("elifin sözü")

        // The strip is above the list, so its "can" comes first.
        compose.onAllNodes(hasText("can")).onFirst().performClick()
        // Tapping "can" filters the list down to that person, so elif's entry must disappear.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("elifin sözü")).fetchSemanticsNodes().isEmpty() }
        // The strip still offers elif, and a tap on her switches the list at once.
        compose.onAllNodes(hasText("elif")).onFirst().performClick()
        compose.waitForText("elifin sözü")
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("canın sözü")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("İşlemler").performClick()
        // Resetting the filters from the "İşlemler" menu brings back every entry, elif's included.
        compose.onNodeWithText("Filtreleri sıfırla").performClick()
        compose.waitForText("elifin sözü")

        compose.onAllNodes(hasContentDescription("Anı seçenekleri")).onFirst().performClick()
        compose.onNodeWithText("Sil").performClick()
        compose.waitForText("Anı Defterinden sil")
        // The first "Sil" only opens the confirmation dialog titled "Anı Defterinden sil"; this
        // second tap confirms it.
        compose.onNodeWithText("Sil").performClick()
        // Either entry may be removed, because which person's card comes first in the list is not
        // fixed.
        compose.waitIdling { runBlocking { MemoryBookRepository().getExistingEntry("message", "m-can") == null || MemoryBookRepository().getExistingEntry("message", "m-elif") == null } }
    }
}

package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.waitIdling
import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.Repository.ConnectionsRepository
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db get() = FirebaseFirestore.getInstance()
    private lateinit var me: String

    @Before
    fun signedInAndRemembered(): Unit = runBlocking {
        me = signInNewUser("ben")
        skipOnboarding()
    }

    private fun follow(friend: String) = runBlocking {
        db.collection("Users").document(friend).set(mapOf("uid" to friend, "username" to friend)).await()
        ConnectionsRepository().followUserDirectly(me, friend)
    }

    private fun post(id: String, author: String, text: String, seconds: Long) = runBlocking {
        db.collection("posts").document(id)
            .set(mapOf("authorId" to author, "authorUsername" to author, "comment" to text, "visibility" to "public", "date" to Timestamp(seconds, 0))).await()
    }

    private fun stored(id: String, field: String) = runBlocking { db.collection("posts").document(id).get().await().get(field) as? List<*> }

    private fun waitFor(text: String) = compose.waitUntil(15_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private val feed get() = compose.onAllNodes(hasScrollAction()).onFirst()

    /** Scrolls the feed until a row with this text shows, as rows load. */
    private fun scrollTo(text: String) = compose.waitUntil(15_000) { runCatching { feed.performScrollToNode(hasText(text)) }.isSuccess }

    private fun feedIndexOf(key: String) = feed.fetchSemanticsNode().config[SemanticsProperties.IndexForKey](key)

    private fun waitForDescription(description: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theFeedShowsFollowedPostsNewestFirstAndALikeAndASaveAreKept() {
        follow("ayse")
        post("older", "ayse", "eski anı", 1_000)
        post("newer", "ayse", "yeni anı", 2_000)
        ActivityScenario.launch(MainActivity::class.java)

        scrollTo("eski anı")
        assertTrue("newest first", feedIndexOf("post:newer") < feedIndexOf("post:older"))
        scrollTo("yeni anı")

        compose.onAllNodes(hasContentDescription("Beğen")).onFirst().performClick()
        waitFor("1 Person liked")
        assertEquals(listOf(me), stored("newer", "likedBy"))
        compose.onNodeWithText("1 Person liked").performClick()
        waitFor("Beğenenler")
        waitFor("ben")

        compose.onAllNodes(hasContentDescription("Kaydet")).onFirst().performClick()
        waitForDescription("Kaydetmeyi kaldır")
        assertEquals(listOf(me), stored("newer", "savedBy"))
    }

    @Test
    fun moreOfTheFeedLoadsOnScrolling() {
        follow("mehmet")
        (1..14).forEach { post("p$it", "mehmet", "anı $it", 3_000L + it) }
        ActivityScenario.launch(MainActivity::class.java)

        scrollTo("anı 14")
        // The first page holds ten posts; the oldest ones come with the next page.
        scrollTo("anı 1")
    }

    @Test
    fun aUserWhoFollowsNobodyGetsTheColdStartFeed() {
        runBlocking {
            db.collection("curated_memories").document("picked")
                .set(mapOf("isActive" to true, "priority" to 5L, "content" to "seçilmiş bir anı", "authorName" to "Ekip", "timestamp" to Timestamp(10, 0))).await()
        }
        ActivityScenario.launch(MainActivity::class.java)

        scrollTo("İlk anını ekle")
        scrollTo("seçilmiş bir anı")
    }

    @Test
    fun aCommentWithAMentionAReplyAnEditAndADeleteKeepTheCountRight() {
        follow("zeynep")
        post("talked", "zeynep", "konuşulan anı", 5_000)
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("konuşulan anı")
        val count = { runBlocking { db.collection("posts").document("talked").get().await().getLong("commentCount") ?: 0L } }

        compose.onAllNodes(hasContentDescription("Yorum Yap")).onFirst().performClick()
        waitFor("Henüz yorum yok. İlk yorumu sen yap!")
        compose.onNode(hasSetTextAction()).performTextInput("çok güzel @zey")
        waitFor("@zeynep")
        compose.onNodeWithText("@zeynep").performClick()
        compose.onNodeWithContentDescription("Yorumu Gönder").performClick()
        waitFor("çok güzel @zeynep")
        compose.waitIdling { count() == 1L }
        val stored = runBlocking { db.collectionGroup("comments").whereEqualTo("postId", "talked").get().await().documents.single() }
        assertEquals(listOf("zeynep"), stored.get("mentions"))

        compose.onNodeWithText("Yanıtla").performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("yanıtlanıyor", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("teşekkürler")
        compose.onNodeWithContentDescription("Yorumu Gönder").performClick()
        waitFor("teşekkürler")
        compose.waitIdling { count() == 2L }

        compose.onAllNodes(hasContentDescription("Yorum seçenekleri")).onFirst().performClick()
        waitFor("Yorumu Düzenle")
        compose.onNodeWithText("Yorumu Düzenle").performClick()
        compose.onNode(hasSetTextAction() and hasText("çok güzel @zeynep")).performTextReplacement("harika")
        compose.onNodeWithText("Kaydet").performClick()
        waitFor("harika")

        compose.onAllNodes(hasContentDescription("Yorum seçenekleri")).onFirst().performClick()
        waitFor("Yorumu Sil")
        compose.onNodeWithText("Yorumu Sil").performClick()
        compose.onNodeWithText("Evet, Sil").performClick()
        compose.waitIdling { count() == 0L }
        waitFor("Henüz yorum yok. İlk yorumu sen yap!")
    }

    private fun friendOfMine(friend: String) = runBlocking {
        follow(friend)
        db.collection("Users").document(friend).update("following", listOf(me)).await()
        db.collection("Users").document(me).update("followers", listOf(friend)).await()
    }

    @Test
    fun aPostIsSentToAFriendsChat() {
        friendOfMine("elif")
        post("shared", "elif", "paylaşılan anı", 6_000)
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("paylaşılan anı")

        compose.onAllNodes(hasContentDescription("Gönder")).onFirst().performClick()
        val inSheet = hasText("elif") and hasAnyAncestor(isDialog())
        compose.waitUntil(15_000) { compose.onAllNodes(inSheet).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(inSheet).onFirst().performClick()
        compose.onNode(hasSetTextAction() and hasText("Bir mesaj ekle…")).performTextInput("buna bak")
        compose.onNodeWithText("Gönder (1)").performClick()

        val messages = { runBlocking { db.collection("chats").document(getChatRoomId(me, "elif")).collection("messages").get().await().documents } }
        compose.waitIdling { messages().isNotEmpty() }
        val sent = messages().single()
        assertEquals("post_share", sent.getString("type"))
        assertEquals("shared", sent.getString("sharedPostId"))
        assertEquals("buna bak", sent.getString("text"))
    }

    @Test
    fun theAuthorEditsTheCaptionNarrowsWhoSeesThePostAndDeletesIt() {
        friendOfMine("can")
        post("mine", me, "ilk hali", 7_000)
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("ilk hali")
        val stored = { runBlocking { db.collection("posts").document("mine").get().await() } }

        compose.onAllNodes(hasContentDescription("Gönderi seçenekleri")).onFirst().performClick()
        waitFor("Açıklamayı düzenle")
        compose.onNodeWithText("Açıklamayı düzenle").performClick()
        compose.onNode(hasSetTextAction() and hasText("ilk hali")).performTextReplacement("son hali")
        compose.onNodeWithText("Kaydet").performClick()
        compose.waitIdling { stored().getString("comment") == "son hali" }
        scrollTo("son hali")

        compose.onAllNodes(hasContentDescription("Gönderi seçenekleri")).onFirst().performClick()
        waitFor("Görünürlük")
        compose.onNodeWithText("Görünürlük").performClick()
        waitFor("Yalnızca seçtiğim kişiler")
        compose.onNodeWithText("Yalnızca seçtiğim kişiler").performClick()
        waitFor("can")
        compose.onNodeWithText("can").performClick()
        compose.onNodeWithText("Uygula").performClick()
        compose.waitIdling { stored().getString("visibility") == "private" }
        assertEquals(listOf("can"), stored().get("visibleTo"))

        compose.onAllNodes(hasContentDescription("Gönderi seçenekleri")).onFirst().performClick()
        waitFor("Gönderiyi sil")
        compose.onNodeWithText("Gönderiyi sil").performClick()
        compose.onNodeWithText("Sil").performClick()
        compose.waitIdling { !stored().exists() }
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("son hali")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aCuratedCardOpensItsSourcePostsDetailWhereItCanBeLiked() {
        // The source isn't in this user's own feed, so its curated card is shown.
        runBlocking {
            db.collection("posts").document("source")
                .set(mapOf("authorId" to "selin", "comment" to "kaynak anı", "visibility" to "private", "visibleTo" to listOf("selin"), "date" to Timestamp(8_000, 0))).await()
            db.collection("curated_memories").document("from-source").set(
                mapOf("isActive" to true, "priority" to 9L, "content" to "öne çıkan", "sourcePostId" to "source", "timestamp" to Timestamp(20, 0))
            ).await()
        }
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("öne çıkan")
        compose.onNodeWithText("öne çıkan").performClick()

        waitFor("kaynak anı")
        compose.onAllNodes(hasContentDescription("Beğen")).onFirst().performClick()
        compose.waitIdling { stored("source", "likedBy") == listOf(me) }
        waitFor("1 Person liked")
    }

    @Test
    fun aPostsPhotosAndItsVideoOpenFullScreen() {
        follow("deniz")
        runBlocking {
            db.collection("posts").document("photos").set(
                mapOf("authorId" to "deniz", "comment" to "iki fotoğraf", "visibility" to "public", "mediaType" to "image",
                    "mediaUrls" to listOf("posts/a.jpg", "posts/b.jpg"), "date" to Timestamp(9_000, 0))
            ).await()
            db.collection("posts").document("clip").set(
                mapOf("authorId" to "deniz", "comment" to "bir video", "visibility" to "public", "mediaType" to "video",
                    "mediaUrls" to listOf("posts/clip.mp4"), "date" to Timestamp(8_500, 0))
            ).await()
        }
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("iki fotoğraf")
        compose.onAllNodes(hasContentDescription("Gönderi medyası 1")).onFirst().performClick()
        waitForDescription("Full Screen Image 1")
        Espresso.pressBack()

        // The video is the older post, so its media is the last one on screen.
        scrollTo("bir video")
        compose.onAllNodes(hasContentDescription("Gönderi medyası 1")).onLast().performClick()
        waitForDescription("10 saniye ileri sar")
        compose.onNodeWithContentDescription("Beğen").performClick()
        compose.waitIdling { stored("clip", "likedBy") == listOf(me) }
    }
}

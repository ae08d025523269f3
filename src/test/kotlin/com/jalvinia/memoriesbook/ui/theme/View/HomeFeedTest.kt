/*
 * Tests the home feed under Robolectric, seeding Firestore before each launch of MainActivity.
 * Shared helpers write follows, posts, video posts and comments, and read stored fields back. The
 * scroll helpers poll the first scrollable node, and feedIndexOf reads the lazy list's key index
 * to compare row order. Each test then clicks through likes, saves, comments, shares, edits, tabs,
 * refresh, caching and video settings. It waits for both the screen and Firestore to show the
 * result.
 */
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
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeLeft
import com.google.firebase.firestore.FieldValue
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.LocalCache.LocalSnapshotRepository
import com.jalvinia.memoriesbook.ui.theme.ViewModel.FeedType
import kotlinx.coroutines.flow.first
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
import org.junit.Assert.assertFalse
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

    /**
     * The application context, used for the settings store and the local snapshot cache.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db get() = FirebaseFirestore.getInstance()
    private lateinit var me: String

    /**
     * Runs before each test so every test starts with a fresh signed-in user.
     */
    @Before
    fun signedInAndRemembered(): Unit = runBlocking {
        me = signInNewUser("ben")
        skipOnboarding()
    }

    /**
     * Writes the friend's user document first, then follows it through
     * ConnectionsRepository.followUserDirectly.
     */
    private fun follow(friend: String) = runBlocking {
        db.collection("Users").document(friend).set(mapOf("uid" to friend, "username" to friend)).await()
        ConnectionsRepository().followUserDirectly(me, friend)
    }

    /**
     * Writes a public post whose date is the given number of epoch seconds, so larger numbers sort
     * as newer.
     */
    private fun post(id: String, author: String, text: String, seconds: Long) = runBlocking {
        db.collection("posts").document(id)
            .set(mapOf("authorId" to author, "authorUsername" to author, "comment" to text, "visibility" to "public", "date" to Timestamp(seconds, 0))).await()
    }

    /** A public video post of deniz's. */
    private fun videoPost(id: String, text: String, path: String, seconds: Long) = runBlocking {
        db.collection("posts").document(id).set(
            mapOf("authorId" to "deniz", "comment" to text, "visibility" to "public", "mediaType" to "video", "mediaUrls" to listOf(path), "date" to Timestamp(seconds, 0))
        ).await()
    }

    /**
     * Returns null when the field is missing or is not a list.
     */
    private fun stored(id: String, field: String) = runBlocking { db.collection("posts").document(id).get().await().get(field) as? List<*> }

    private fun waitFor(text: String) = compose.waitUntil(15_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * A getter, so the first scrollable node is looked up again on each use after recomposition.
     */
    private val feed get() = compose.onAllNodes(hasScrollAction()).onFirst()

    /** Scrolls the feed until a row with this text shows, as rows load. */
    private fun scrollTo(text: String) = compose.waitUntil(15_000) { runCatching { feed.performScrollToNode(hasText(text)) }.isSuccess }

    /**
     * Calls the list's IndexForKey semantics function with keys like "post:newer"; the tests rely
     * on it returning -1 for a key not in the list.
     */
    private fun feedIndexOf(key: String) = feed.fetchSemanticsNode().config[SemanticsProperties.IndexForKey](key)

    private fun waitForDescription(description: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theFeedShowsFollowedPostsNewestFirstAndALikeAndASaveAreKept() {
        follow("ayse")
        post("older", "ayse", "eski anı", 1_000)
        post("newer", "ayse", "yeni anı", 2_000)
        // The scenario is not closed, so the activity stays up for the whole test.
        ActivityScenario.launch(MainActivity::class.java)

        scrollTo("eski anı")
        // "newer" has date 2 000 s and "older" 1 000 s, so "newer" must sit at the lower index.
        assertTrue("newest first", feedIndexOf("post:newer") < feedIndexOf("post:older"))
        scrollTo("yeni anı")

        // The first like button belongs to the top row, the newer post.
        compose.onAllNodes(hasContentDescription("Beğen")).onFirst().performClick()
        waitFor("1 Person liked")
        // The like is stored as a likedBy list holding only the user.
        assertEquals(listOf(me), stored("newer", "likedBy"))
        compose.onNodeWithText("1 Person liked").performClick()
        waitFor("Beğenenler")
        waitFor("ben")

        // After a save, the button's description switches to "Kaydetmeyi kaldır".
        compose.onAllNodes(hasContentDescription("Kaydet")).onFirst().performClick()
        waitForDescription("Kaydetmeyi kaldır")
        assertEquals(listOf(me), stored("newer", "savedBy"))
    }

    @Test
    fun moreOfTheFeedLoadsOnScrolling() {
        follow("mehmet")
        (1..14).forEach { post("p$it", "mehmet", "anı $it", 3_000L + it) }
        ActivityScenario.launch(MainActivity::class.java)

        // hasText matches the whole text, so "anı 1" later does not match "anı 10" to "anı 14".
        scrollTo("anı 14")
        // The first page holds ten posts; the oldest ones come with the next page.
        scrollTo("anı 1")
    }

    @Test
    fun aUserWhoFollowsNobodyGetsTheColdStartFeed() {
        runBlocking {
            // One active curated entry with priority 5 is enough for the cold-start feed to show
            // it.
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
        // Reads the stored commentCount each call, treating a missing field as 0.
        val count = { runBlocking { db.collection("posts").document("talked").get().await().getLong("commentCount") ?: 0L } }

        compose.onAllNodes(hasContentDescription("Yorum Yap")).onFirst().performClick()
        waitFor("Henüz yorum yok. İlk yorumu sen yap!")
        // Typing "@zey" brings up the "@zeynep" suggestion; picking it completes the text to "çok
        // güzel @zeynep".
        compose.onNode(hasSetTextAction()).performTextInput("çok güzel @zey")
        waitFor("@zeynep")
        compose.onNodeWithText("@zeynep").performClick()
        compose.onNodeWithContentDescription("Yorumu Gönder").performClick()
        waitFor("çok güzel @zeynep")
        compose.waitIdling { count() == 1L }
        // single() asserts exactly one stored comment for the post before the reply is sent.
        val stored = runBlocking { db.collectionGroup("comments").whereEqualTo("postId", "talked").get().await().documents.single() }
        // Mentions are stored by username, without the @.
        assertEquals(listOf("zeynep"), stored.get("mentions"))

        compose.onNodeWithText("Yanıtla").performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("yanıtlanıyor", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("teşekkürler")
        compose.onNodeWithContentDescription("Yorumu Gönder").performClick()
        waitFor("teşekkürler")
        // A reply also counts, taking commentCount from 1 to 2.
        compose.waitIdling { count() == 2L }

        compose.onAllNodes(hasContentDescription("Yorum seçenekleri")).onFirst().performClick()
        waitFor("Yorumu Düzenle")
        compose.onNodeWithText("Yorumu Düzenle").performClick()
        // Matching the current text as well picks the edit field rather than any other text field.
        compose.onNode(hasSetTextAction() and hasText("çok güzel @zeynep")).performTextReplacement("harika")
        compose.onNodeWithText("Kaydet").performClick()
        waitFor("harika")

        compose.onAllNodes(hasContentDescription("Yorum seçenekleri")).onFirst().performClick()
        waitFor("Yorumu Sil")
        compose.onNodeWithText("Yorumu Sil").performClick()
        compose.onNodeWithText("Evet, Sil").performClick()
        // Deleting the first comment takes the count from 2 to 0, so its reply goes with it.
        compose.waitIdling { count() == 0L }
        waitFor("Henüz yorum yok. İlk yorumu sen yap!")
    }

    /**
     * Makes the follow mutual; arrayUnion adds the friend to the user's followers without dropping
     * or duplicating entries.
     */
    private fun friendOfMine(friend: String) = runBlocking {
        follow(friend)
        db.collection("Users").document(friend).update("following", listOf(me)).await()
        db.collection("Users").document(me).update("followers", FieldValue.arrayUnion(friend)).await()
    }

    /**
     * Checks that a post shared through the send sheet lands in the friend's chat as a
     * "post_share" message.
     */
    @Test
    fun aPostIsSentToAFriendsChat() {
        friendOfMine("elif")
        post("shared", "elif", "paylaşılan anı", 6_000)
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("paylaşılan anı")

        compose.onAllNodes(hasContentDescription("Gönder")).onFirst().performClick()
        // Only names inside the dialog count, so an "elif" elsewhere on screen is not picked.
        val inSheet = hasText("elif") and hasAnyAncestor(isDialog())
        compose.waitUntil(15_000) { compose.onAllNodes(inSheet).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(inSheet).onFirst().performClick()
        // The message field is found by its placeholder text.
        compose.onNode(hasSetTextAction() and hasText("Bir mesaj ekle…")).performTextInput("buna bak")
        compose.onNodeWithText("Gönder (1)").performClick()

        // The chat document id comes from getChatRoomId for the two users.
        val messages = { runBlocking { db.collection("chats").document(getChatRoomId(me, "elif")).collection("messages").get().await().documents } }
        compose.waitIdling { messages().isNotEmpty() }
        // single() also asserts that exactly one message was sent.
        val sent = messages().single()
        assertEquals("post_share", sent.getString("type"))
        assertEquals("shared", sent.getString("sharedPostId"))
        assertEquals("buna bak", sent.getString("text"))
    }

    @Test
    fun theAuthorEditsTheCaptionNarrowsWhoSeesThePostAndDeletesIt() {
        // The user is the author here, so the post options offer edit, visibility and delete.
        friendOfMine("can")
        post("mine", me, "ilk hali", 7_000)
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("ilk hali")
        // Re-reads the post document on each call.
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
        // Confirms the deletion in the dialog.
        compose.onNodeWithText("Sil").performClick()
        // The document is gone before the row is expected to leave the feed.
        compose.waitIdling { !stored().exists() }
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("son hali")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aCuratedCardOpensItsSourcePostsDetailWhereItCanBeLiked() {
        // The source isn't in this user's own feed, so its curated card is shown.
        runBlocking {
            // The source post is private and visible only to its author, "selin".
            db.collection("posts").document("source")
                .set(mapOf("authorId" to "selin", "comment" to "kaynak anı", "visibility" to "private", "visibleTo" to listOf("selin"), "date" to Timestamp(8_000, 0))).await()
            // The curated entry points at the source through sourcePostId; tapping it opens that
            // post's detail.
            db.collection("curated_memories").document("from-source").set(
                mapOf("isActive" to true, "priority" to 9L, "content" to "öne çıkan", "sourcePostId" to "source", "timestamp" to Timestamp(20, 0))
            ).await()
        }
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("öne çıkan")
        compose.onNodeWithText("öne çıkan").performClick()

        waitFor("kaynak anı")
        compose.onAllNodes(hasContentDescription("Beğen")).onFirst().performClick()
        // The like lands on the source post, with only the user in likedBy.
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
        }
        videoPost("clip", "bir video", "posts/clip.mp4", 8_500)
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("iki fotoğraf")
        // The photo post (9 000 s) is newer than the video (8 500 s), so its media comes first.
        compose.onAllNodes(hasContentDescription("Gönderi medyası 1")).onFirst().performClick()
        waitForDescription("Full Screen Image 1")
        // An unzoomed photo lets the swipe through to the pager.
        compose.onNodeWithContentDescription("Full Screen Image 1").performTouchInput { swipeLeft() }
        waitForDescription("Full Screen Image 2")
        // Back leaves the full-screen viewer for the feed.
        Espresso.pressBack()

        // The video is the older post, so its media is the last one on screen.
        scrollTo("bir video")
        // Waiting for the play button makes sure the video row is composed before its media is
        // clicked.
        waitForDescription("Videoyu Oynat")
        compose.onAllNodes(hasContentDescription("Gönderi medyası 1")).onLast().performClick()
        // The seek control shows that the video player opened.
        waitForDescription("10 saniye ileri sar")
        compose.onNodeWithContentDescription("Beğen").performClick()
        compose.waitIdling { stored("clip", "likedBy") == listOf(me) }
    }

    /**
     * The feed is first scrolled to its "feed_tabs" item so the tab row is composed before its
     * title is clicked.
     */
    private fun tab(title: String) {
        feed.performScrollToKey("feed_tabs")
        compose.onNodeWithText(title).performClick()
    }

    @Test
    fun eachFeedTabShowsItsOwnPeoplesPostsNewestFirst() {
        friendOfMine("ayse")
        follow("mehmet")
        post("stranger", "yabanci", "yabancının anısı", 100)
        post("a1", "ayse", "ayşenin eski anısı", 200)
        post("a2", "ayse", "ayşenin yeni anısı", 300)
        post("m1", "mehmet", "mehmetin anısı", 250)
        ActivityScenario.launch(MainActivity::class.java)
        // The default tab shows even the unfollowed author's post.
        scrollTo("yabancının anısı")

        tab("Arkadaşlar")
        scrollTo("ayşenin eski anısı")
        assertTrue("newest first", feedIndexOf("post:a2") < feedIndexOf("post:a1"))
        // "Arkadaşlar" holds mutual follows only, so neither mehmet's nor the stranger's post is
        // in the list.
        assertEquals(listOf(-1, -1), listOf(feedIndexOf("post:m1"), feedIndexOf("post:stranger")))
        tab("Takip Edilen")
        scrollTo("mehmetin anısı")
        // "Takip Edilen" merges everyone followed by date: a2 (300), then m1 (250), then a1 (200).
        assertTrue(feedIndexOf("post:a2") < feedIndexOf("post:m1") && feedIndexOf("post:m1") < feedIndexOf("post:a1"))
        assertEquals(-1, feedIndexOf("post:stranger"))
        tab("Yakın Çevre")
        // With no close friends stored, the tab shows its empty-state hint.
        waitFor("Yakın çevreni oluşturarak bu akışı kişiselleştirebilirsin.")

        // Close friends are stored as maps keyed by userId.
        runBlocking { db.collection("Users").document(me).update("closeFriends", listOf(mapOf("userId" to "mehmet"))).await() }
        // The tab is left and opened again after the update, so it reads the new list.
        tab("Sizin İçin")
        scrollTo("yabancının anısı")
        tab("Yakın Çevre")
        scrollTo("mehmetin anısı")
        // "ayse" is not a close friend, so her post is absent.
        assertEquals(-1, feedIndexOf("post:a2"))
    }

    @Test
    fun pullingTheFeedDownBringsNewPostsAndStories() {
        follow("deniz")
        post("first", "deniz", "ilk anı", 1_000)
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("ilk anı")
        post("later", "deniz", "sonradan gelen anı", 2_000)
        runBlocking {
            // A story by "deniz" with an empty storyUrl, stamped now.
            db.collection("stories").document("s1").set(mapOf("userId" to "deniz", "storyUrl" to "", "mediaType" to "image", "timestamp" to Timestamp.now())).await()
        }

        // The pull needs the feed at its top, so it is scrolled to index 0 first.
        feed.performScrollToIndex(0)
        feed.performTouchInput { swipeDown() }
        scrollTo("sonradan gelen anı")
        feed.performScrollToIndex(0)
        // Back at the top, the story shows up under the description "deniz".
        waitForDescription("deniz")
    }

    @Test
    fun postsSeenAtOneStartShowAtTheNextWhenItsFirstPageFails() {
        follow("selin")
        post("kept", "selin", "önbellekteki anı", 1_000)
        // This launch is closed with use, so the next launch is a fresh start.
        ActivityScenario.launch(MainActivity::class.java).use {
            scrollTo("önbellekteki anı")
            val cache = LocalSnapshotRepository(context)
            // Waits until the FOR_YOU cache holds "kept", so the next start has it to show.
            compose.waitIdling { runBlocking { cache.observeFeed(FeedType.FOR_YOU).first() }.any { it.documentId == "kept" } }
        }
        // The newest post is one the app can't read, so the next start's first page fails.
        val unreadable = db.collection("posts").document("unreadable")
        // Its likedBy is a string, not the list other posts hold, and its date is now, so it is
        // the newest post.
        runBlocking { unreadable.set(mapOf("authorId" to "selin", "visibility" to "public", "likedBy" to "selin", "date" to Timestamp.now())).await() }
        try {
            ActivityScenario.launch(MainActivity::class.java)
            scrollTo("önbellekteki anı")
        } finally {
            runBlocking { unreadable.delete().await() }
        }
    }

    @Test
    fun commentsOpenedInTheMediaViewerDoNotReopenOnTheFeed() {
        follow("deniz")
        videoPost("clip", "bir video", "posts/clip.mp4", 8_500)
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("bir video")
        compose.onAllNodes(hasContentDescription("Gönderi medyası 1")).onFirst().performClick()
        waitForDescription("Yorumlar")
        compose.onNodeWithContentDescription("Yorumlar").performClick()
        waitFor("Henüz yorum yok. İlk yorumu sen yap!")
        compose.onNodeWithContentDescription("Yorumları Kapat").performClick()
        // The comments sheet must be gone before going back.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Henüz yorum yok. İlk yorumu sen yap!")).fetchSemanticsNodes().isEmpty() }

        Espresso.pressBack()
        scrollTo("bir video")
        // Lets recomposition settle so a reopened sheet would already be on screen for the
        // assertion.
        compose.waitForIdle()
        assertTrue(compose.onAllNodes(hasText("Henüz yorum yok. İlk yorumu sen yap!")).fetchSemanticsNodes().isEmpty())
    }

    /**
     * Writes a Comments object under the post, with the given document id.
     */
    private fun comment(postId: String, id: String, author: String, text: String) = runBlocking {
        db.collection("posts").document(postId).collection("comments").document(id)
            .set(Comments(comment = text, userId = author, username = author, postId = postId)).await()
    }

    @Test
    fun aCommentIsSentToTwoFriendsChats() {
        friendOfMine("elif")
        friendOfMine("can")
        post("commented", "elif", "yorumlu anı", 6_500)
        comment("commented", "worth", "elif", "paylaşılacak yorum")
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("yorumlu anı")
        compose.onAllNodes(hasContentDescription("Yorum Yap")).onFirst().performClick()
        waitFor("paylaşılacak yorum")
        compose.onAllNodes(hasContentDescription("Yorum seçenekleri")).onFirst().performClick()
        waitFor("Paylaş")
        compose.onNodeWithText("Paylaş").performClick()
        // Each friend is waited for and picked in turn; the last match inside the dialog is
        // clicked.
        listOf("elif", "can").forEach { friend ->
            compose.waitUntil(15_000) { compose.onAllNodes(hasText(friend) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasText(friend) and hasAnyAncestor(isDialog())).onLast().performClick()
        }
        // The button label counts the two picked friends.
        compose.onNodeWithText("Gönder (2)").performClick()

        listOf("elif", "can").forEach { friend ->
            val messages = { runBlocking { db.collection("chats").document(getChatRoomId(me, friend)).collection("messages").get().await().documents } }
            compose.waitIdling { messages().isNotEmpty() }
            // Each chat holds exactly one message, of type "comment_share", naming the comment
            // "worth".
            assertEquals(listOf("comment_share", "worth"), messages().single().let { listOf(it.getString("type"), it.getString("sharedCommentId")) })
        }
    }

    @Test
    fun aFollowersOnlyPostShowsItsRestrictionInPlaceOfTheCommentBox() {
        follow("ayse")
        runBlocking {
            db.collection("posts").document("followers_only").set(mapOf("authorId" to "mert", "authorUsername" to "mert", "comment" to "takipçilere açık",
                "visibility" to "public", "commentPrivacy" to "Yalnızca takipçiler", "date" to Timestamp(9_500, 0))).await()
        }
        ActivityScenario.launch(MainActivity::class.java)
        scrollTo("takipçilere açık")
        compose.onAllNodes(hasContentDescription("Yorum Yap")).onFirst().performClick()
        waitFor("Yorumlar sadece takipçiler için açık.")
        // The send button is absent, not just disabled.
        assertTrue(compose.onAllNodes(hasContentDescription("Yorumu Gönder")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun withAutoplayAndHapticsOffAVideoWaitsForPlayAndItsSeekAndSurfaceTapAreSilent() {
        follow("deniz")
        runBlocking {
            // Writes both settings before the activity launches, so it starts with them off.
            AppSettingsDataStore(context).apply { setAutoPlayVideos(false); setHapticFeedback(false) }
            val file = com.google.firebase.storage.FirebaseStorage.getInstance().reference.child("posts/quiet.mp4")
            // A few bytes are stored at the video's path so the player has a file to load.
            file.putBytes(byteArrayOf(0, 0, 0, 24)).await()
        }
        videoPost("quiet", "sessiz video", "posts/quiet.mp4", 9_900)
        // The settings outlive a test.
        try {
            autoplayAndHapticsOff()
        } finally {
            // Both settings are turned back on, even when the check fails.
            runBlocking { AppSettingsDataStore(context).apply { setAutoPlayVideos(true); setHapticFeedback(true) } }
        }
    }

    /**
     * The scenario is kept so its view tree can be searched for the player and the Compose view.
     */
    private fun autoplayAndHapticsOff() = ActivityScenario.launch(MainActivity::class.java).use { scenario ->
        scrollTo("sessiz video")
        compose.onAllNodes(hasContentDescription("Gönderi medyası 1")).onFirst().performClick()
        waitForDescription("10 saniye ileri sar")
        // A breadth-first walk of the activity's views from the decor view, run on the main thread
        // inside onActivity; it returns the first view of the type, or null.
        fun <T : android.view.View> find(type: Class<T>): T? {
            var found: T? = null
            scenario.onActivity { activity ->
                val pending = ArrayDeque<android.view.View>(listOf(activity.window.decorView))
                while (found == null && pending.isNotEmpty()) {
                    val view = pending.removeFirst()
                    if (type.isInstance(view)) found = type.cast(view)
                    (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).forEach { pending += group.getChildAt(it) } }
                }
            }
            return found
        }
        // Finds the player view again on each call, since it may be created or replaced later.
        val player = { find(androidx.media3.ui.PlayerView::class.java)?.player }
        // Once the player has a media item, playWhenReady must still be false with autoplay off.
        compose.waitIdling { player()?.currentMediaItem != null }
        assertFalse(player()!!.playWhenReady)

        compose.onNodeWithContentDescription("10 saniye ileri sar").performClick()
        // AndroidComposeView is not a public class, so it is looked up by name.
        val composeView = find(Class.forName("androidx.compose.ui.platform.AndroidComposeView") as Class<android.view.View>)!!
        // Robolectric's shadow returns -1 when no haptic was performed, which the assertions below
        // rely on.
        val lastHaptic = { org.robolectric.Shadows.shadowOf(composeView).lastHapticFeedbackPerformed() }
        // A tap on the surface waits out the double-tap window before it counts.
        fun tapSurface() {
            val surface = find(androidx.media3.ui.PlayerView::class.java)!!
            val time = android.os.SystemClock.uptimeMillis()
            // A down and an up at the same time and point, (20, 20), make one tap.
            listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach { action ->
                surface.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action, 20f, 20f, 0))
            }
            // 400 ms of main-looper time are run so the tap is handled.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS)
        }
        tapSurface()
        // Neither the seek click nor the tap gave a haptic.
        assertEquals(-1, lastHaptic())

        // Haptics are turned on while the activity is running.
        runBlocking { AppSettingsDataStore(context).setHapticFeedback(true) }
        // The tap is repeated until a haptic is recorded, which shows the new setting was read.
        compose.waitIdling { tapSurface(); lastHaptic() != -1 }
    }
}

/*
 * Checks how AppDeepLinkRoutes turns notification extras and VIEW links into navigation routes.
 * Chat extras give chat_screen. Other notification sources go through notification_open, carrying
 * their ids as query parameters. Link paths choose the profile, story, memory, post or chat
 * screen. Values are URL-encoded inside the routes, and input that maps to no screen gives null.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDeepLinkRoutesTest {
    @Test
    fun notificationExtrasOpenTheChatOrThePost() {
        assertEquals("chat_screen/u1", AppDeepLinkRoutes.fromExtras(bundleOf("chat_partner_id" to "u1")))
        // A chat source with a messageId adds targetMessageId, and the space in "m 1" is encoded
        // as %20.
        assertEquals(
            "chat_screen/u1?targetMessageId=m%201",
            AppDeepLinkRoutes.fromExtras(bundleOf("friendId" to "u1", "messageId" to "m 1", "sourceType" to "Chat"))
        )
        // Every extra is passed on as a query parameter of notification_open.
        assertEquals(
            "notification_open?sourceType=comment&friendId=u1&postId=p1&messageId=m1&notificationType=comment",
            AppDeepLinkRoutes.fromExtras(
                bundleOf("friendId" to "u1", "messageId" to "m1", "sourceType" to "comment", "postId" to "p1", "notificationType" to "comment")
            )
        )
        // The slash in e/1 is encoded as %2F, so it stays a single query value.
        assertEquals(
            "notification_open?memoryBookEntryId=e%2F1&postId=p1",
            AppDeepLinkRoutes.fromExtras(bundleOf("memoryBookEntryId" to "e/1", "postId" to "p1"))
        )
        // Extras holding only a notificationType of follow give no route.
        assertNull(AppDeepLinkRoutes.fromExtras(bundleOf("notificationType" to "follow")))
    }

    @Test
    fun linksOpenTheScreenTheyName() = runBlocking {
        val me = signInNewUser()
        fun route(link: String) = AppDeepLinkRoutes.fromIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        assertEquals("notification_open?postId=p1&commentId=c1", route("https://links.example/post/p1/comment/c1"))
        assertEquals("profile_screen/me", route("https://links.example/profile/$me"))
        // A doubled slash before the path segment still routes to the profile.
        assertEquals("profile_screen/other", route("https://links.example//profile/other"))
        // The storyId query parameter becomes initialStoryId.
        assertEquals("story_viewer/u2?initialStoryId=s9", route("https://links.example/story/u2?storyId=s9"))
        assertEquals("memory_book_detail/e1", route("https://links.example/memory/e1"))
        // The chatPartnerId query parameter on the open path routes to that chat.
        assertEquals("chat_screen/u3", route("https://links.example/open?chatPartnerId=u3"))
        // A post path with no id gives null.
        assertNull(route("https://links.example/post"))
    }
}

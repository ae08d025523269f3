/*
 * Feeds push data maps straight into MessagingService.onMessageReceived under Robolectric and
 * checks what the shadow NotificationManager then holds. Each test signs in a fresh user and
 * grants POST_NOTIFICATIONS, then sends chat, follow or comment payloads. Follow-back and
 * quick-reply actions are run by broadcasting the intents saved in the notifications'
 * PendingIntents, and the tests wait for Firestore to show the write. AppSettingsDataStore
 * preferences for mutes and follow notifications are changed between messages to check that they
 * suppress notifications.
 */
package com.jalvinia.memoriesbook.ui.theme.Firebase

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.core.app.RemoteInput
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.RemoteMessage
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.idleUntil
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push messages reach MessagingService as Firebase hands them in; the notifications it shows. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val store get() = AppSettingsDataStore(app)
    /**
     * These are getters, not stored values: each read fetches the list again, so a count taken
     * after a later message sees the new notifications.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private lateinit var me: String

    @Before
    fun signedInWithNotificationsAllowed(): Unit = runBlocking {
        // The returned id is the recipient of every message and the expected author of the written
        // follows and comments.
        me = signInNewUser("ben")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun receive(vararg data: Pair<String, String>) {
        // A new service for each message, built through its lifecycle so onCreate runs before the
        // message arrives.
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        // Only the data map changes between calls; the builder's argument is the destination built
        // from the signed-in id.
        service.onMessageReceived(RemoteMessage.Builder("$me@fcm.googleapis.com").setData(mapOf(*data)).build())
    }

    @Test
    fun aChatMessageShowsOnTheChatChannelUnlessItsSenderIsMutedOrTheChatIsOpen() = runBlocking {
        // single() also fails if any other notification was posted, such as a summary.
        receive("notificationType" to "chat", "chat_partner_id" to "can", "title" to "can", "body" to "selam")
        assertEquals(AppNotificationManager.CHAT_MESSAGES_CHANNEL_ID, notifications.single().channelId)

        // While the chat with can is open, the message adds nothing. The session is cleared again
        // so that the next check tests the mute alone.
        ActiveChatSession.setActiveChat("can")
        receive("notificationType" to "chat", "chat_partner_id" to "can", "body" to "orada mısın")
        ActiveChatSession.setActiveChat(null)
        // Muted for the next minute, so this message also adds nothing and the count stays at 1.
        store.muteUser("can", System.currentTimeMillis() + 60_000)
        receive("notificationType" to "chat", "senderId" to "can", "chat_partner_id" to "can", "body" to "cevap ver")
        assertEquals(1, notifications.size)

        // Once the mute has run out, messages show again.
        store.muteUser("can", System.currentTimeMillis() - 1)
        receive("notificationType" to "chat", "senderId" to "can", "chat_partner_id" to "can", "body" to "hâlâ burada")
        // Two: the first notification is still there alongside the new one.
        assertEquals(2, notifications.size)
    }

    @Test
    fun aFollowOffersFollowBackWhichFollowsAndTurnedOffFollowsShowNothing() = runBlocking {
        val db = FirebaseFirestore.getInstance()
        // Seeds the sender's user document, whose followers list the follow-back then fills.
        db.collection("Users").document("deniz").set(mapOf("uid" to "deniz", "username" to "deniz")).await()
        receive("notificationType" to "follow", "senderId" to "deniz", "title" to "deniz seni takip etti")
        val notification = notifications.single()
        assertEquals(AppNotificationManager.FOLLOWS_CHANNEL_ID, notification.channelId)
        // The notification's only action. Its saved intent is what a tap would deliver.
        val followBack = shadowOf(notification.actions.single().actionIntent).savedIntent
        app.sendBroadcast(followBack)
        // Runs the queued receiver on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The broadcast stays open until the write is done, so the process isn't let go before.
        assertTrue(shadowOf(app).registeredReceivers.any { shadowOf(it.broadcastReceiver).wentAsync() })
        // Polled because the write completes later. Both sides of the follow are checked: the
        // user's following list, then deniz's followers.
        idleUntil { runBlocking { db.collection("Users").document(me).get().await().get("following") } == listOf("deniz") }
        assertEquals(listOf(me), db.collection("Users").document("deniz").get().await().get("followers"))
        // Acting on it clears the notification.
        idleUntil { notifications.isEmpty() }

        // With follow notifications off, a follow from anyone shows nothing. The count is 0
        // because the earlier notification was already cleared.
        store.setNotifFollows(false)
        receive("notificationType" to "follow", "senderId" to "elif")
        assertEquals(0, notifications.size)
    }

    @Test
    fun aQuickReplyToACommentNotificationAddsTheComment() = runBlocking {
        receive("notificationType" to "comment", "senderId" to "deniz", "postId" to "p1", "body" to "güzel foto")
        // The post's notifications come with a group summary; the reply is on the comment's own.
        val action = notifications.single { !it.actions.isNullOrEmpty() }.actions.single()
        // A copy, so the results added below leave the saved intent unchanged.
        val typed = Intent(shadowOf(action.actionIntent).savedIntent)
        // addResultsToIntent reads the bundle by each input's result key, so the typed text
        // arrives only if the action's key is quick_reply_input.
        RemoteInput.addResultsToIntent(action.remoteInputs.map { RemoteInput.Builder(it.resultKey).build() }.toTypedArray(),
            typed, Bundle().apply { putCharSequence("quick_reply_input", "teşekkürler") })
        app.sendBroadcast(typed)
        val comments = FirebaseFirestore.getInstance().collection("posts").document("p1").collection("comments")
        // Waits for a comment on p1 with the typed text, written as the signed-in user.
        idleUntil { runBlocking { comments.get().await().documents.any { it.getString("comment") == "teşekkürler" && it.getString("authorId") == me } } }
    }
}

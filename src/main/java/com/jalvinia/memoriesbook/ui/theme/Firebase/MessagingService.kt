/*
 * Handles FCM callbacks for the app. New tokens are handed to FcmTokenRegistrar for backend sync.
 * Incoming messages go to AppNotificationManager unless the sender is muted or the user has
 * switched off that notification type in AppSettingsDataStore.
 */
package com.jalvinia.memoriesbook.ui.theme.Firebase

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

class MessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "FCM"
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Yeni FCM token alındı.")
        FcmTokenRegistrar.syncTokenAsync(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.d(TAG, "Foreground mesaj alındı. from=${message.from} data=${message.data.keys}")
        if (shouldSuppressNotification(message)) {
            Log.d(TAG, "Bildirim kullanıcı tercihleri/sessize alma nedeniyle engellendi.")
            return
        }
        AppNotificationManager.showForegroundNotification(this, message)
    }

    private fun shouldSuppressNotification(message: RemoteMessage): Boolean {
        val data = message.data
        // A message without "notificationType" is never suppressed, even when its sender is muted.
        // The value is lowercased, so the type match below ignores case.
        val notifType = data["notificationType"]?.lowercase() ?: return false
        // Falls back to "chat_partner_id" when "senderId" is missing or blank.
        val senderId = data["senderId"]?.takeIf { it.isNotBlank() }
            ?: data["chat_partner_id"]?.takeIf { it.isNotBlank() }

        val store = AppSettingsDataStore(applicationContext)
        // runBlocking holds the callback thread while the first value of each DataStore flow is
        // read.
        return runBlocking {
            if (!senderId.isNullOrBlank()) {
                // A mute value of 0 means muted indefinitely; otherwise it is the mute end time.
                val mutedUntil = store.mutedUsersFlow.first()[senderId]
                // Example: mutedUntil 0 suppresses indefinitely. A past timestamp no longer mutes,
                // so the type check below decides.
                if (mutedUntil != null && (mutedUntil == 0L || mutedUntil > System.currentTimeMillis())) {
                    return@runBlocking true
                }
            }

            // Unrecognised types return false, so the notification is shown.
            when (notifType) {
                "follow" -> !store.notifFollowsEnabled.first()
                "story_reply" -> !store.notifStoryRepliesEnabled.first()
                "like" -> !store.notifLikesEnabled.first()
                "mention" -> !store.notifMentionsEnabled.first()
                "comment" -> !store.notifCommentsEnabled.first()
                "throwback", "reminder", "memory_book" -> !store.notifRemindersEnabled.first()
                else -> false
            }
        }
    }
}

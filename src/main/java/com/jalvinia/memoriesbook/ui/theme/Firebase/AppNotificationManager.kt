/*
 * Turns incoming Firebase push messages into Android notifications and provides helpers for the
 * notification permission and settings flow. showForegroundNotification first creates the five
 * channels and checks permission. It then reads the message data to decide whether the message is
 * a chat. For all other messages it picks a channel, group, priority and category through
 * resolveChannelAndGroup, builds the notification with a tap intent and optional action buttons,
 * and may post a group summary. notificationId gives one id per logical item, and that id is
 * shared by the notification, its tap intent and its action request codes.
 */
package com.jalvinia.memoriesbook.ui.theme.Firebase

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.core.net.toUri

import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.View.MainActivity
import com.google.firebase.messaging.RemoteMessage

import java.net.HttpURLConnection
import java.net.URL

object AppNotificationManager {

    private const val TAG = "AppNotificationManager"

    // ── Kanal sabitleri ───────────────────────────────────────────────────────
    const val CHAT_MESSAGES_CHANNEL_ID = "chat_messages_channel_v2"
    const val DEFAULT_CHANNEL_ID = "memory_book_channel_v2"
    // Etkileşim bildirimleri için ayrı kanal
    const val INTERACTIONS_CHANNEL_ID = "interactions_channel_v1"
    // Takip bildirimleri için ayrı kanal
    const val FOLLOWS_CHANNEL_ID = "follows_channel_v1"
    // Anı hatırlatmaları için ayrı kanal
    const val REMINDERS_CHANNEL_ID = "reminders_channel_v1"

    // İntent extra anahtarları
    const val EXTRA_SENDER_ID  = "notif_sender_id"
    const val EXTRA_POST_ID    = "notif_post_id"
    /**
     * RemoteInput stores the typed reply under this key, so the receiver must read the reply with
     * the same key.
     */
    const val EXTRA_REMOTE_INPUT = "quick_reply_input"
    const val EXTRA_NOTIF_ID   = "notif_id"

    // Action sabitleri
    const val ACTION_QUICK_REPLY    = "com.jalvinia.memoriesbook.ACTION_QUICK_REPLY"
    /**
     * These actions are set on the broadcast intents sent to NotificationActionReceiver, where
     * they tell a quick reply apart from a follow back.
     */
    const val ACTION_FOLLOW_BACK    = "com.jalvinia.memoriesbook.ACTION_FOLLOW_BACK"

    // Gruplama anahtarları
    private const val GROUP_POST_PREFIX = "GROUP_POST_"
    /**
     * These keys are fixed, so all follow notifications share one group and all reminder
     * notifications share another, whatever the post.
     */
    private const val GROUP_FOLLOWS     = "GROUP_FOLLOWS"
    private const val GROUP_REMINDERS   = "GROUP_REMINDERS"

    /**
     * Calling this on every message is fine, because creating a channel whose ID already exists
     * does not reset the importance or sound the user has chosen. All five channels use the same
     * bundled sound with notification audio attributes.
     */
    fun ensureChannels(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val soundUri = "android.resource://${context.packageName}/${R.raw.genel_bildirim}".toUri()
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

        // 1. Sohbet
        val chatChannel = NotificationChannel(CHAT_MESSAGES_CHANNEL_ID, "Sohbet Mesajları", NotificationManager.IMPORTANCE_HIGH).apply {
            description = "Yeni sohbet mesajları için bildirimler"
            enableVibration(true)
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            setSound("android.resource://${context.packageName}/${R.raw.genel_bildirim}".toUri(), audioAttributes)
        }

        // 2. Etkileşimler: beğeni, yorum, etiket, hikaye yanıtı
        val interactionsChannel = NotificationChannel(INTERACTIONS_CHANNEL_ID, "Etkileşimler", NotificationManager.IMPORTANCE_HIGH).apply {
            description = "Beğeni, yorum, etiket ve hikaye yanıtı bildirimleri"
            enableVibration(true)
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            setSound(soundUri, audioAttributes)
        }

        // 3. Takip: yeni takipçi bildirimleri ayrı kanalda
        val followsChannel = NotificationChannel(FOLLOWS_CHANNEL_ID, "Takip", NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = "Yeni takipçi bildirimleri"
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            setSound(soundUri, audioAttributes)
        }

        // 4. Hatırlatıcılar: anı, throwback, memory-book bildirimleri
        val remindersChannel = NotificationChannel(REMINDERS_CHANNEL_ID, "Anı Hatırlatıcıları", NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = "Geçmişten anı ve memory book bildirimleri"
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            setSound(soundUri, audioAttributes)
        }

        // 5. Varsayılan fallback
        val defaultChannel = NotificationChannel(DEFAULT_CHANNEL_ID, "Genel", NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = "Diğer bildirimler"
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            setSound(soundUri, audioAttributes)
        }

        // Channels are registered only by this call. Posting to a channel ID that was never
        // created would leave the notification unshown on Android 8 and later.
        listOf(chatChannel, interactionsChannel, followsChannel, remindersChannel, defaultChannel)
            .forEach { manager.createNotificationChannel(it) }
    }

    fun showForegroundNotification(context: Context, message: RemoteMessage) {
        ensureChannels(context)
        // The channels are created before the permission check, so they exist in system settings
        // even when nothing can be posted.
        if (!canShowNotifications(context)) {
            Log.w(TAG, "Bildirim izni olmadığı için foreground notification gösterilemedi.")
            return
        }
        val data = message.data
        // The type is lowercased here, so routing and the action switch below match
        // case-insensitively. An absent type becomes the empty string.
        val type = data["notificationType"]?.lowercase() ?: ""
        val partnerId = data["chat_partner_id"]?.takeIf { it.isNotBlank() }
            ?: data["friendId"]?.takeIf { it.isNotBlank() }
            ?: data["senderId"]?.takeIf { it.isNotBlank() }
        // A message counts as a chat only when a partner id exists and the type is blank, "chat"
        // or "message". For example, type "" with senderId "u1" is a chat, while type "follow"
        // with friendId "u1" is not.
        val isChatType = !partnerId.isNullOrBlank() && (type.isBlank() || type == "chat" || type == "message")
        // When the user already has this partner's conversation open, per ActiveChatSession, a
        // short in-app sound plays and no notification is posted.
        if (isChatType && partnerId == ActiveChatSession.currentChatId.value) {
            playSoundInApp(context, R.raw.sohbette_bildirim)
            return
        }

        // Title and body prefer the notification payload, then the data keys, then fixed
        // fallbacks, and blank strings are skipped at each step.
        val title  = message.notification?.title?.takeIf { it.isNotBlank() }
            ?: data["title"]?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.app_name)
        val body   = message.notification?.body?.takeIf { it.isNotBlank() }
            ?: data["body"]?.takeIf { it.isNotBlank() } ?: data["text"]?.takeIf { it.isNotBlank() } ?: "Yeni bir bildiriminiz var."
        val postId = data["postId"]?.takeIf { it.isNotBlank() }

        // ── Türe göre kanal + grup belirle ───────────────────────────────────
        val routing = resolveChannelAndGroup(type, isChatType, postId)

        // The same id is reused for notify, the tap PendingIntent and the action request codes, so
        // a later message with the same id replaces this notification.
        val notifId   = notificationId(message)
        val contentIntent = createContentIntent(context, message)

        val builder = NotificationCompat.Builder(context, routing.channelId)
            .setSmallIcon(R.drawable.ic_notifications)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(routing.priority)
            .setCategory(routing.category)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .setGroup(routing.groupKey)

        // ── Profil fotosu büyük ikon olarak ──────────────────────────────────
        if (isChatType) {
            // The photo is only fetched for chats. The fetch runs on the calling thread and can
            // block it for up to the connect and read timeouts.
            val senderPhoto = data["senderPhotoUrl"]?.takeIf { it.isNotBlank() }
            if (senderPhoto != null) {
                loadCircularBitmapFromUrl(senderPhoto)?.let { bitmap ->
                    builder.setLargeIcon(bitmap)
                }
            }
        }

        // ── Aksiyon butonları ─────────────────────────────────────────────────
        when (type) {
            // Hikaye yanıtı, etiket, yorum → hızlı yanıt
            "story_reply", "mention", "comment" -> {
                // The quick reply action carries the partner id as the sender id, which can be
                // null when the payload had none of the three id keys.
                builder.addAction(buildQuickReplyAction(context, postId, partnerId, notifId))
            }

            // Takip → geri takip et
            "follow" -> {
                // Follow back is only added when there is a user to follow, so a follow message
                // without any id gets no button.
                if (!partnerId.isNullOrBlank()) {
                    builder.addAction(buildFollowBackAction(context, partnerId, notifId))
                }
            }
        }

        val nmCompat = NotificationManagerCompat.from(context)
        nmCompat.notify(notifId, builder.build())

        // Grubun özet bildirimini de güncelle
        routing.groupKey?.let { groupKey ->
            if (postId != null) {
                showGroupSummary(context, nmCompat, groupKey, routing.channelId, postId, title)
            }
        }
    }

    // ── Bildirim türüne göre kanal, grup ve öncelik belirle ──────────────────
    private data class NotifConfig(
        val channelId: String,
        val groupKey: String?,
        val priority: Int,
        val category: String
    )

    /**
     * The chat check comes before the type switch, so any chat-classified message goes to the chat
     * channel whatever its type. For interactions, postId "p9" gives group "GROUP_POST_p9", and no
     * postId leaves the notification ungrouped.
     */
    private fun resolveChannelAndGroup(type: String, isChatType: Boolean, postId: String?): NotifConfig {
        if (isChatType) return NotifConfig(CHAT_MESSAGES_CHANNEL_ID, null, NotificationCompat.PRIORITY_HIGH, NotificationCompat.CATEGORY_MESSAGE)

        return when (type) {
            "like", "comment", "mention", "story_reply" -> NotifConfig(
                INTERACTIONS_CHANNEL_ID,
                if (postId != null) "$GROUP_POST_PREFIX$postId" else null,
                NotificationCompat.PRIORITY_HIGH,
                NotificationCompat.CATEGORY_SOCIAL
            )
            "follow" -> NotifConfig(FOLLOWS_CHANNEL_ID, GROUP_FOLLOWS, NotificationCompat.PRIORITY_DEFAULT, NotificationCompat.CATEGORY_SOCIAL)
            "throwback", "reminder", "memory_book" -> NotifConfig(REMINDERS_CHANNEL_ID, GROUP_REMINDERS, NotificationCompat.PRIORITY_DEFAULT, NotificationCompat.CATEGORY_REMINDER)
            else -> NotifConfig(DEFAULT_CHANNEL_ID, null, NotificationCompat.PRIORITY_DEFAULT, NotificationCompat.CATEGORY_SOCIAL)
        }
    }

    // ── Grup özeti bildirimi ──────────────────────────────────────────────────
    private fun showGroupSummary(
        context: Context,
        nmCompat: NotificationManagerCompat,
        groupKey: String,
        channelId: String,
        postId: String,
        latestTitle: String
    ) {
        // The id comes from the group key, so each new message in the same group overwrites the
        // one summary instead of adding another.
        val summaryId = groupKey.hashCode()
        val summaryText = "$latestTitle ve diğerleri bu gönderiye etkileşimde bulundu"

        val summary = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notifications)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(summaryText)
            .setStyle(NotificationCompat.InboxStyle().setSummaryText(summaryText))
            .setGroup(groupKey)
            .setGroupSummary(true)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

        nmCompat.notify(summaryId, summary)
    }

    // ── Aksiyon oluşturucuları ────────────────────────────────────────────────

    /** Hızlı yanıt — bildirim ekranından direkt gönderim */
    private fun buildQuickReplyAction(
        context: Context,
        postId: String?,
        senderId: String?,
        notifId: Int
    ): NotificationCompat.Action {
        // The reply text is delivered to the broadcast in the intent's results, under
        // EXTRA_REMOTE_INPUT.
        val remoteInput = RemoteInput.Builder(EXTRA_REMOTE_INPUT)
            .setLabel("Yanıtla…")
            .build()

        val intent = Intent(context, NotificationActionReceiver::class.java).apply {
            action = ACTION_QUICK_REPLY
            putExtra(EXTRA_POST_ID, postId)
            putExtra(EXTRA_SENDER_ID, senderId)
            putExtra(EXTRA_NOTIF_ID, notifId)
        }
        // FLAG_MUTABLE is required so the system can add the typed reply to the intent. Request
        // code notifId + 1 keeps this intent apart from the tap intent, which uses notifId, and
        // from other notifications' replies.
        val pendingIntent = PendingIntent.getBroadcast(
            context, notifId + 1, intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationCompat.Action.Builder(
            R.drawable.comment_icon,
            "Hızlı Yanıtla",
            pendingIntent
        ).addRemoteInput(remoteInput).build()
    }

    /** Geri takip et — bildirim ekranından direkt takip */
    private fun buildFollowBackAction(
        context: Context,
        senderId: String?,
        notifId: Int
    ): NotificationCompat.Action {
        val intent = Intent(context, NotificationActionReceiver::class.java).apply {
            action = ACTION_FOLLOW_BACK
            putExtra(EXTRA_SENDER_ID, senderId)
            putExtra(EXTRA_NOTIF_ID, notifId)
        }
        // Nothing is added to this intent when it is sent, so it can be immutable. Offset + 2
        // keeps its request code apart from the reply and tap intents of the same notification.
        val pendingIntent = PendingIntent.getBroadcast(
            context, notifId + 2, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationCompat.Action.Builder(
            R.drawable.ic_people, // Takip ikonu
            "Geri Takip Et",
            pendingIntent
        ).build()
    }

    /**
     * Both the runtime permission, granted automatically below API 33, and the app-level
     * notification toggle must allow posting.
     */
    fun canShowNotifications(context: Context): Boolean {
        return hasNotificationPermission(context) && NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun isPostNotificationsPermissionGranted(context: Context): Boolean =
        hasNotificationPermission(context)

    fun shouldRequestPostNotificationsPermission(
        context: Context,
        activity: Activity?,
        requestedBefore: Boolean
    ): Boolean {
        // Before Android 13 there is no runtime notification permission to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return false
        if (isPostNotificationsPermissionGranted(context)) return false
        // The dialog is worth asking for on the first request, or when the system says a rationale
        // should be shown, which means a new request can still show the dialog.
        return !requestedBefore || shouldShowNotificationPermissionRationale(activity)
    }

    fun shouldOpenNotificationSettings(
        context: Context,
        activity: Activity?,
        requestedBefore: Boolean
    ): Boolean {
        // Once the permission is granted, only a disabled app-level toggle can still block
        // notifications, and the settings screen is the only place to turn it back on.
        if (isPostNotificationsPermissionGranted(context)) {
            return !areNotificationsEnabled(context)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return !areNotificationsEnabled(context)
        }
        // On API 33 and later without the permission, an earlier request with no rationale now
        // means another request would not show a dialog, so the settings screen is offered
        // instead. With a null activity the rationale is false, so any earlier request leads here.
        return requestedBefore && !shouldShowNotificationPermissionRationale(activity)
    }

    fun openNotificationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            // NEW_TASK lets this start from a non-Activity context, such as the application or a
            // service.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    private fun createContentIntent(context: Context, message: RemoteMessage): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity on top receives the intent
            // through onNewIntent and is not recreated. Every data entry is copied as a string
            // extra for it to read.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            message.data.forEach { (key, value) -> putExtra(key, value) }
        }
        // With FLAG_UPDATE_CURRENT and a per-message request code, a repeated id refreshes the
        // extras of the existing intent instead of adding a second one.
        return PendingIntent.getActivity(context, notificationId(message), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Precedence sets what collapses together. A memory book entry id wins, then a throwback's
     * postId, then the FCM message id, then a hash of the whole data map. For example, two
     * throwbacks for post "p1" get the same id and replace each other. This type comparison,
     * unlike the routing one, is case-sensitive.
     */
    fun notificationId(message: RemoteMessage): Int {
        val data = message.data
        return when {
            data["memoryBookEntryId"] != null -> data["memoryBookEntryId"].hashCode()
            data["notificationType"] == "throwback" && data["postId"] != null -> data["postId"].hashCode()
            message.messageId != null -> message.messageId.hashCode()
            else -> data.hashCode()
        }
    }

    private fun playSoundInApp(context: Context, resId: Int) {
        try {
            // MediaPlayer.create returns null when the resource cannot be prepared, hence the safe
            // calls. The player releases itself on completion, so no reference needs to be kept.
            val mp = MediaPlayer.create(context, resId)
            mp?.setOnCompletionListener { it.release() }
            mp?.start()
        } catch (e: Exception) {
            Log.e(TAG, "Uygulama içi ses çalınamadı", e)
        }
    }

    private fun hasNotificationPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun shouldShowNotificationPermissionRationale(activity: Activity?): Boolean =
        activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)

    private fun loadCircularBitmapFromUrl(url: String): Bitmap? {
        return try {
            // The cast assumes an http or https URL. Any other scheme throws here, and the catch
            // below turns that into a null icon.
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.doInput = true
            connection.instanceFollowRedirects = true
            connection.connect()
            // decodeStream returns null for data that is not an image, which also gives null and
            // no large icon.
            connection.inputStream.use { input ->
                BitmapFactory.decodeStream(input)?.let { getCircularBitmap(it) }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Profil fotoğrafı yüklenemedi: ${e.message}")
            null
        }
    }

    /**
     * The centre square is cropped first. For example, 200×100 gives size 100 and x = 50, y = 0. A
     * circle is drawn on the blank output, and SRC_IN then keeps the photo's pixels only where the
     * circle is opaque, which leaves the corners transparent.
     */
    private fun getCircularBitmap(bitmap: Bitmap): Bitmap {
        val size = minOf(bitmap.width, bitmap.height)
        val x = (bitmap.width - size) / 2
        val y = (bitmap.height - size) / 2
        val squared = Bitmap.createBitmap(bitmap, x, y, size, size)
        val output = createBitmap(size, size)
        val canvas = Canvas(output)
        val paint = Paint().apply { isAntiAlias = true }
        val rect = Rect(0, 0, size, size)
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(squared, rect, rect, paint)
        return output
    }
}

/*
 * Turns taps on notification actions into Firestore writes made as the signed-in user. onReceive
 * routes by intent action to a handler, which reads its extras and the current uid on the calling
 * thread and returns with nothing written if any is missing. Otherwise it calls goAsync and runs
 * the write in a coroutine on the IO scope. The coroutine awaits the write, cancels the
 * notification, and finishes the pending result whether the write succeeded or threw.
 */
package com.jalvinia.memoriesbook.ui.theme.Firebase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Bildirim aksiyonlarını işleyen BroadcastReceiver.
 *
 * Desteklenen aksiyonlar:
 * - ACTION_QUICK_REPLY → Satır içi metin yanıtını alır ve Firestore'a yorum olarak ekler.
 * - ACTION_FOLLOW_BACK → Gönderici kullanıcıyı geri takip eder.
 */
class NotificationActionReceiver : BroadcastReceiver() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope that later broadcasts to
     * this instance still use.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    companion object {
        private const val TAG = "NotificationActionReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action, or a null action, falls through and does nothing.
        when (intent.action) {
            "com.jalvinia.memoriesbook.ACTION_QUICK_REPLY" -> handleQuickReply(context, intent)
            "com.jalvinia.memoriesbook.ACTION_FOLLOW_BACK" -> handleFollowBack(context, intent)
        }
    }

    private fun handleQuickReply(context: Context, intent: Intent) {
        val results = RemoteInput.getResultsFromIntent(intent)
        // Trimming makes a whitespace-only reply count as blank, and a missing RemoteInput bundle
        // or key gives null, so both end the handler here.
        val replyText = results?.getCharSequence("quick_reply_input")?.toString()?.trim()
        if (replyText.isNullOrBlank()) return

        val postId = intent.getStringExtra("notif_post_id") ?: return
        // -1 marks a missing id; the cancel steps below skip it and leave the notification shown.
        val notifId = intent.getIntExtra("notif_id", -1)
        val currentUid = Firebase.auth.currentUser?.uid ?: return

        // launch returns at once, so onReceive does not block the main thread. The Firestore work
        // runs after onReceive has returned; goAsync keeps the broadcast, and so the process,
        // alive until it ends.
        val pending = goAsync()
        // Every early return happens before goAsync, so each goAsync is matched by exactly one
        // finish in the finally block.
        scope.launch {
            try {
                val comment = mapOf(
                    "postId" to postId,
                    "authorId" to currentUid,
                    "comment" to replyText,
                    "createdAt" to FieldValue.serverTimestamp(),
                    "likedBy" to emptyList<String>(),
                    "replies" to emptyList<Any>()
                )
                // add() creates a comment document with a generated id under
                // posts/{postId}/comments, so a repeated broadcast adds a second comment.
                Firebase.firestore.collection("posts").document(postId)
                    .collection("comments")
                    .add(comment).await()

                Log.d(TAG, "Hızlı yanıt gönderildi. postId=$postId")
                // Bildirimi iptal et (kullanıcı yanıt verdi)
                if (notifId != -1) {
                    NotificationManagerCompat.from(context).cancel(notifId)
                }
            } catch (e: Exception) {
                // Failures are only logged, and the notification is not cancelled, so its action
                // stays available.
                Log.e(TAG, "Hızlı yanıt gönderilemedi", e)
            } finally {
                pending.finish()
            }
        }
    }

    private fun handleFollowBack(context: Context, intent: Intent) {
        val targetUserId = intent.getStringExtra("notif_sender_id") ?: return
        val notifId = intent.getIntExtra("notif_id", -1)
        val currentUid = Firebase.auth.currentUser?.uid ?: return

        val pending = goAsync()
        scope.launch {
            try {
                val db = Firebase.firestore
                // The batch commits both updates together or neither, keeping following and
                // followers in step.
                val batch = db.batch()

                val myDocRef = db.collection("Users").document(currentUid)
                // arrayUnion adds the id only if absent, so following back twice changes nothing;
                // update throws if either user document is missing.
                batch.update(myDocRef, "following", FieldValue.arrayUnion(targetUserId))

                val userDocRef = db.collection("Users").document(targetUserId)
                batch.update(userDocRef, "followers", FieldValue.arrayUnion(currentUid))

                batch.commit().await()
                Log.d(TAG, "Geri takip edildi. targetUserId=$targetUserId")

                if (notifId != -1) {
                    NotificationManagerCompat.from(context).cancel(notifId)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Geri takip işlemi başarısız", e)
            } finally {
                pending.finish()
            }
        }
    }
}

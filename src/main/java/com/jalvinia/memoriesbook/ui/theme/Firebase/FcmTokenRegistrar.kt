/*
 * Keeps this device's FCM token registered with the backend through the "updateFcmToken" callable
 * function, with its state kept in SharedPreferences. A token entering through syncTokenAsync or
 * syncToken is first stored as pending. It is then sent only when a user is signed in and the
 * uid/token pair differs from the last synced pair. After a successful call the pair is recorded
 * and the pending entry is cleared. start registers an auth listener so a pending token is pushed
 * once a user signs in.
 */
package com.jalvinia.memoriesbook.ui.theme.Firebase

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.google.firebase.functions.functions
import com.google.firebase.messaging.messaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

object FcmTokenRegistrar {
    private const val TAG = "FcmTokenRegistrar"
    private const val PREFS_NAME = "fcm_token_sync"
    private const val KEY_PENDING_TOKEN = "pending_token"
    private const val KEY_LAST_SYNCED_TOKEN = "last_synced_token"
    private const val KEY_LAST_SYNCED_UID = "last_synced_uid"

    /**
     * SupervisorJob keeps one failed sync coroutine from cancelling the scope, so later launches
     * still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Volatile so a write from one thread is visible to others; this flag turns repeat calls to
     * start into no-ops.
     */
    @Volatile
    private var started = false

    /**
     * Runs on auth state changes; with a non-blank uid it pushes the pending token, or fetches the
     * current token if none is pending.
     */
    private val authStateListener = FirebaseAuth.AuthStateListener { auth ->
        val uid = auth.currentUser?.uid
        if (!uid.isNullOrBlank()) {
            syncPendingTokenIfNeeded()
        } else {
            Log.d(TAG, "Oturum kapalı, bekleyen token saklanacak.")
        }
    }

    fun start(context: Context? = null) {
        if (started) return
        started = true
        // The returned preferences are discarded here; prefs() always resolves its context through
        // the default FirebaseApp instead.
        context?.applicationContext?.let(::ensurePrefsInitialized)

        Firebase.auth.addAuthStateListener(authStateListener)
        // Covers a user who is already signed in when start runs, so the token does not wait for
        // the next auth change.
        syncPendingTokenIfNeeded()
    }

    fun syncCurrentToken() {
        Firebase.messaging.token
            .addOnSuccessListener { token ->
                syncTokenAsync(token)
            }
            .addOnFailureListener { error ->
                Log.w(TAG, "Mevcut FCM token alinamadi.", error)
            }
    }

    fun syncTokenAsync(token: String) {
        val cleanToken = token.trim()
        if (cleanToken.isEmpty()) return

        // Saved before launching, so if the coroutine fails the token stays pending and is retried
        // on a later auth change or start.
        savePendingToken(cleanToken)

        scope.launch {
            runCatching {
                syncToken(cleanToken)
            }.onFailure { error ->
                Log.w(TAG, "FCM token backend ile senkronize edilemedi.", error)
            }
        }
    }

    suspend fun syncToken(token: String) {
        val cleanToken = token.trim()
        if (cleanToken.isEmpty()) return

        // Repeated here because syncToken is public and can be called directly, bypassing
        // syncTokenAsync.
        savePendingToken(cleanToken)

        val uid = Firebase.auth.currentUser?.uid
        if (uid.isNullOrBlank()) {
            Log.d(TAG, "Kullanici oturumu olmadigi icin token beklemeye alindi.")
            return
        }

        // Example: last synced uid "A" with token T, and the same user syncs T again; no network
        // call is made and only the pending entry is cleared.
        if (isAlreadySynced(uid, cleanToken)) {
            clearPendingTokenIfMatches(cleanToken)
            Log.d(TAG, "FCM token zaten guncel. uid=$uid")
            return
        }

        // await throws if the call fails, so the steps below are skipped and the token remains
        // pending.
        Firebase.functions
            .getHttpsCallable("updateFcmToken")
            .call(
                mapOf(
                    "token" to cleanToken,
                    "platform" to "android"
                )
            )
            .await()

        saveSyncedToken(uid, cleanToken)
        // Cleared only when it still matches, so a newer token saved while the call was in flight
        // stays pending.
        clearPendingTokenIfMatches(cleanToken)
        Log.d(TAG, "FCM token backend ile senkronize edildi. uid=$uid")
    }

    /**
     * A stored pending token is preferred over asking Firebase Messaging for the current one.
     */
    private fun syncPendingTokenIfNeeded() {
        val pendingToken = prefs().getString(KEY_PENDING_TOKEN, null)
        if (!pendingToken.isNullOrBlank()) {
            syncTokenAsync(pendingToken)
        } else {
            syncCurrentToken()
        }
    }

    private fun isAlreadySynced(uid: String, token: String): Boolean {
        val prefs = prefs()
        return prefs.getString(KEY_LAST_SYNCED_UID, null) == uid &&
                prefs.getString(KEY_LAST_SYNCED_TOKEN, null) == token
    }

    private fun savePendingToken(token: String) {
        prefs().edit().putString(KEY_PENDING_TOKEN, token).apply()
    }

    private fun clearPendingTokenIfMatches(token: String) {
        val prefs = prefs()
        if (prefs.getString(KEY_PENDING_TOKEN, null) == token) {
            prefs.edit().remove(KEY_PENDING_TOKEN).apply()
        }
    }

    private fun saveSyncedToken(uid: String, token: String) {
        prefs()
            .edit()
            .putString(KEY_LAST_SYNCED_UID, uid)
            .putString(KEY_LAST_SYNCED_TOKEN, token)
            .apply()
    }

    private fun prefs(): SharedPreferences {
        // FirebaseApp.getInstance throws if the default app has not been initialized, so every
        // preference access depends on that.
        val appContext = FirebaseApp.getInstance().applicationContext
        return ensurePrefsInitialized(appContext)
    }

    private fun ensurePrefsInitialized(context: Context): SharedPreferences {
        return context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
}

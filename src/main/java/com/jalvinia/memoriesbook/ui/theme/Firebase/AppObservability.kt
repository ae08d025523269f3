/*
 * Adds operational context to Firebase Crashlytics reports: custom keys, log lines and non-fatal
 * errors, all sent through one shared instance. install must run first; it stores the application
 * context, reads the user's crash-reporting consent into collectionEnabled and registers an auth
 * listener that keeps the user id and sign-in key current. Every write except the user id checks
 * collectionEnabled, so turning collection off stops new keys, logs and errors. Free-text values
 * go through sanitize before they leave the object, and the network key is refreshed on screen
 * changes and on each recorded error.
 */
package com.jalvinia.memoriesbook.ui.theme.Firebase

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.lang.ref.WeakReference

/**
 * Firebase Crashlytics icin uygulama geneli context katmani.
 *
 * Disariya operasyonel ogeler gider: ekran, feed tipinin kodu,
 * yukleme asamasinin kodu, ag durumu ve yapilandirilmis hata kodlari.
 * Uzun token ve e-posta benzeri parcalar maskelenir.
 */
object AppObservability {
    private const val MAX_DETAIL_LENGTH = 120

    /**
     * The raw strings are the custom-key names Crashlytics shows, so renaming one starts a new
     * key.
     */
    enum class ContextKey(val raw: String) {
        SCREEN("screen"),
        FEED_TYPE("feed_type"),
        NET("net"),
        UPLOAD_STAGE("upload_stage"),
        UPLOAD_KIND("upload_kind"),
        AUTH_STATE("auth_state"),
        LAST_ACTION("last_action"),
        CHAT_OPEN("chat_open")
    }

    /**
     * Makes install run only once, even if several entry points call it.
     */
    @Volatile
    private var started = false

    /**
     * Starts as true and only reflects the stored consent once install has run.
     */
    @Volatile
    private var collectionEnabled = true

    /**
     * Is set only in install; while it is unset or its context is gone, the network key is
     * skipped.
     */
    private var appContext: WeakReference<Context>? = null

    private val crashlytics: FirebaseCrashlytics
        get() = FirebaseCrashlytics.getInstance()

    private val emailRegex = Regex("[\\w.+-]+@[\\w-]+\\.[\\w.]+")
    /**
     * Matches runs of 24 or more letters, digits, underscores or hyphens that stand as whole
     * words.
     */
    private val longTokenRegex = Regex("\\b[A-Za-z0-9_-]{24,}\\b")

    /**
     * On sign-out the user id becomes an empty string, and the auth state is set to signed_out.
     */
    private val authStateListener = FirebaseAuth.AuthStateListener { auth ->
        val uid = auth.currentUser?.uid
        crashlytics.setUserId(uid ?: "")
        setKey(ContextKey.AUTH_STATE, if (uid.isNullOrBlank()) "signed_out" else "signed_in")
    }

    fun install(context: Context) {
        if (started) return
        started = true
        val app = context.applicationContext
        appContext = WeakReference(app)
        // The consent value is read before the listener is registered, so early auth callbacks
        // already see the right flag.
        collectionEnabled = TelemetryConsent.isCrashReportingEnabled(app)
        crashlytics.setCrashlyticsCollectionEnabled(collectionEnabled)
        crashlytics.setCustomKey("app_build", "release")
        refreshNetworkKey()
        Firebase.auth.addAuthStateListener(authStateListener)
    }

    /**
     * Keys already written stay in place; this only stops new writes from this object.
     */
    fun setCrashCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
        crashlytics.setCrashlyticsCollectionEnabled(enabled)
    }

    fun setScreen(screen: String?) {
        if (screen.isNullOrBlank()) return
        setKey(ContextKey.SCREEN, screen)
        refreshNetworkKey()
    }

    /**
     * Names come only from ContextKey, while values are masked and trimmed to 120 characters.
     */
    fun setKey(key: ContextKey, value: String) {
        if (!collectionEnabled) return
        crashlytics.setCustomKey(key.raw, sanitize(value))
    }

    fun clearKey(key: ContextKey) {
        if (!collectionEnabled) return
        crashlytics.setCustomKey(key.raw, "")
    }

    fun breadcrumb(area: String, action: String, detail: String? = null) {
        if (!collectionEnabled) return
        // A null detail adds nothing, so the line reads "[area] action" with no trailing space.
        val suffix = detail?.let { " ${sanitize(it)}" }.orEmpty()
        crashlytics.log("[$area] $action$suffix")
    }

    fun recordError(
        area: String,
        code: String,
        throwable: Throwable? = null,
        keys: Map<String, String> = emptyMap()
    ) {
        if (!collectionEnabled) return
        crashlytics.setCustomKey("error_area", area)
        crashlytics.setCustomKey("error_code", code)
        // The map's key names are used as they are, and only the values are sanitized.
        keys.forEach { (key, value) -> crashlytics.setCustomKey(key, sanitize(value)) }
        refreshNetworkKey()
        // Without a throwable, a synthetic exception whose message is "area/code" is recorded.
        crashlytics.recordException(throwable ?: TelemetryException("$area/$code"))
    }

    private fun refreshNetworkKey() {
        if (!collectionEnabled) return
        val context = appContext?.get() ?: return
        crashlytics.setCustomKey(ContextKey.NET.raw, if (isOnline(context)) "online" else "offline")
    }

    private fun isOnline(context: Context): Boolean {
        // With no connectivity service it reports online, and with no active network or
        // capabilities it reports offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        val network = manager.activeNetwork ?: return false
        val capabilities = manager.getNetworkCapabilities(network) ?: return false
        // Needs internet capability and validation, so a captive portal counts as offline.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    private fun sanitize(value: String): String {
        // Emails are masked first, so an email with a long local part becomes [email] rather than
        // being split by the token pass.
        val withoutEmail = emailRegex.replace(value, "[email]")
        val withoutLongTokens = longTokenRegex.replace(withoutEmail, "[id]")
        return withoutLongTokens.take(MAX_DETAIL_LENGTH)
    }

    private class TelemetryException(message: String) : Exception(message)
}

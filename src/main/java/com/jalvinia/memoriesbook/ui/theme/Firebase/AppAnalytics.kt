/*
 * Wraps Firebase Analytics behind enums, so events, parameter keys and user properties go out
 * under fixed names. start sets up the shared state once. It reads stored consent into the enabled
 * flag, applies collection and consent, records the build property, and attaches an auth listener
 * that mirrors the signed-in uid. log, setUserProperty and logScreen do nothing while enabled is
 * false, and setEnabled flips it at runtime. Callers fill Params and turn raw counts, durations
 * and lengths into coarse bucket strings before logging.
 */
package com.jalvinia.memoriesbook.ui.theme.Firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth

object AppAnalytics {

    /**
     * The raw string, not the enum name, is sent as the event name, so POST_LIKED is logged as
     * "post_liked".
     */
    enum class Event(val raw: String) {
        SIGN_UP("sign_up"),
        LOGIN("login"),
        AUTH_FAILED("auth_failed"),
        USER_DOC_CREATED("user_doc_created"),
        PASSWORD_RESET_REQUESTED("password_reset_requested"),
        SIGNED_OUT("signed_out"),

        POST_COMPOSE_OPENED("post_compose_opened"),
        POST_MEDIA_SELECTED("post_media_selected"),
        POST_VISIBILITY_SET("post_visibility_set"),
        POST_UPLOAD_STARTED("post_upload_started"),
        POST_UPLOAD_SUCCEEDED("post_upload_succeeded"),
        POST_UPLOAD_FAILED("post_upload_failed"),
        POST_VALIDATION_FAILED("post_validation_failed"),

        STORY_COMPOSE_OPENED("story_compose_opened"),
        STORY_UPLOAD_STARTED("story_upload_started"),
        STORY_UPLOAD_SUCCEEDED("story_upload_succeeded"),
        STORY_UPLOAD_FAILED("story_upload_failed"),
        STORY_VIEWED("story_viewed"),
        STORY_REPLIED("story_replied"),

        CHAT_OPENED("chat_opened"),
        MESSAGE_SENT("message_sent"),
        MESSAGE_SEND_FAILED("message_send_failed"),
        VOICE_MESSAGE_RECORDED("voice_message_recorded"),
        MESSAGE_REACTION_TOGGLED("message_reaction_toggled"),
        SHARED_POST_SENT("shared_post_sent"),
        CHAT_HISTORY_CLEARED("chat_history_cleared"),

        USER_FOLLOWED("user_followed"),
        FOLLOW_REQUESTED("follow_requested"),
        USER_UNFOLLOWED("user_unfollowed"),
        FRIEND_REQUEST_SENT("friend_request_sent"),
        FRIEND_REQUEST_ACCEPTED("friend_request_accepted"),
        FRIEND_REQUEST_DECLINED("friend_request_declined"),
        CONNECTION_ACTION_FAILED("connection_action_failed"),
        CLOSE_FRIENDS_SAVED("close_friends_saved"),

        MEMORY_ENTRY_SAVED("memory_entry_saved"),
        MEMORY_ENTRY_DELETED("memory_entry_deleted"),
        MEMORY_NOTE_UPDATED("memory_note_updated"),
        MEMORY_BOOK_OPENED("memory_book_opened"),
        MEMORIES_LOADED("memories_loaded"),

        SEARCH_PERFORMED("search_performed"),
        SHARE("share"),
        DEEP_LINK_OPENED("deep_link_opened"),
        PUSH_OPENED("push_opened"),

        FEED_REFRESHED("feed_refreshed"),
        POST_LIKED("post_liked"),
        POST_UNLIKED("post_unliked"),
        COMMENT_ADDED("comment_added"),
        MEDIA_VIEWER_OPENED("media_viewer_opened"),

        SETTING_CHANGED("setting_changed"),
        TELEMETRY_CONSENT_CHANGED("telemetry_consent_changed"),
        APP_ERROR("app_error"),
    }

    /**
     * Raw strings become Bundle keys in Params, so putting the same key twice in one Params keeps
     * only the last value.
     */
    enum class ParamKey(val raw: String) {
        METHOD("method"),
        ITEM_ID("item_id"),
        CONTENT_TYPE("content_type"),
        STAGE("stage"),
        CODE("code"),
        REASON("reason"),
        SOURCE("source"),
        AREA("area"),
        MEDIA_TYPE("media_type"),
        MEDIA_COUNT("media_count"),
        IS_HD("is_hd"),
        VISIBILITY("visibility"),
        HAS_LOCATION("has_location"),
        TAG_COUNT("tag_count"),
        DURATION_BUCKET("duration_bucket"),
        MSG_TYPE("msg_type"),
        HAS_REPLY("has_reply"),
        ACTION("action"),
        TARGET_PRIVATE("target_private"),
        COUNT_BUCKET("count_bucket"),
        ENTRY_TYPE("entry_type"),
        INDEX("index"),
        LEN_BUCKET("len_bucket"),
        RESULT_BUCKET("result_bucket"),
        LINK_TYPE("link_type"),
        PUSH_TYPE("push_type"),
        FEED_TYPE("feed_type"),
        IS_OWN("is_own"),
        IS_REPLY("is_reply"),
        IS_NEW_USER("is_new_user"),
        TIMED_OUT("timed_out"),
        REMEMBER_ME("remember_me"),
        ENABLED("enabled"),
        KEY("key"),
        VALUE("value"),
    }

    enum class UserProp(val raw: String) {
        ACCOUNT_PRIVATE("account_private"),
        HAS_POSTED("has_posted"),
        FOLLOW_BUCKET("follow_bucket"),
        THEME_MODE("theme_mode"),
        AUTO_PLAY("auto_play"),
        NOTIF_PERMISSION("notif_permission"),
        ONBOARDING_DONE("onboarding_done"),
        APP_BUILD("app_build"),
    }

    private const val TAG_UNKNOWN = "unknown"

    /**
     * A getter, so each access asks Firebase.analytics for the instance instead of keeping one.
     */
    private val analytics get() = Firebase.analytics

    /**
     * Only consecutive repeats are suppressed, so screens A, B, A log three screen views.
     */
    @Volatile private var lastScreen: String? = null
    /**
     * Starts true, so log calls made before start runs are still sent until consent has been read.
     */
    @Volatile private var enabled = true
    @Volatile private var started = false

    /**
     * Sets the analytics user id to the signed-in uid, or null when no user is signed in.
     */
    private val authStateListener = FirebaseAuth.AuthStateListener { auth ->
        analytics.setUserId(auth.currentUser?.uid)
    }

    fun start(context: Context) {
        if (started) return
        started = true
        val appContext = context.applicationContext
        enabled = TelemetryConsent.isAnalyticsEnabled(appContext)
        // The three ad consent types are always denied here; only analytics storage follows the
        // stored consent.
        analytics.setAnalyticsCollectionEnabled(enabled)
        analytics.setConsent(
            mapOf(
                FirebaseAnalytics.ConsentType.AD_STORAGE to FirebaseAnalytics.ConsentStatus.DENIED,
                FirebaseAnalytics.ConsentType.AD_USER_DATA to FirebaseAnalytics.ConsentStatus.DENIED,
                FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to FirebaseAnalytics.ConsentStatus.DENIED,
                FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to
                        if (enabled) FirebaseAnalytics.ConsentStatus.GRANTED
                        else FirebaseAnalytics.ConsentStatus.DENIED,
            )
        )
        // Goes through setUserProperty, so this property is not recorded when consent is off.
        setUserProperty(
            UserProp.APP_BUILD,
            "release",
        )
        Firebase.auth.addAuthStateListener(authStateListener)
    }

    /**
     * Changes only the flag, collection and analytics-storage consent; the ad consents keep the
     * values start gave them, and lastScreen is left as it was.
     */
    fun setEnabled(value: Boolean) {
        enabled = value
        analytics.setAnalyticsCollectionEnabled(value)
        analytics.setConsent(
            mapOf(
                FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to
                        if (value) FirebaseAnalytics.ConsentStatus.GRANTED
                        else FirebaseAnalytics.ConsentStatus.DENIED,
            )
        )
    }

    /**
     * Not gated by enabled, so it clears data even while collection is off; APP_BUILD is kept
     * because start, which sets it, runs only once.
     */
    fun onSignOut() {
        analytics.setUserId(null)
        UserProp.entries
            .filter { it != UserProp.APP_BUILD }
            .forEach { analytics.setUserProperty(it.raw, null) }
    }

    /**
     * While disabled, events are dropped rather than queued; with no params an empty Bundle is
     * sent.
     */
    fun log(event: Event, params: Params = Params.empty()) {
        if (!enabled) return
        analytics.logEvent(event.raw, params.toBundle())
    }

    /**
     * Cuts values to 36 characters, the Firebase user property limit, so a 40-character value
     * keeps its first 36.
     */
    fun setUserProperty(prop: UserProp, value: String) {
        if (!enabled) return
        analytics.setUserProperty(prop.raw, value.take(36))
    }

    fun logScreen(screenName: String) {
        if (!enabled) return
        // The repeat check comes after the gate, so screens reached while disabled never update
        // lastScreen.
        if (screenName == lastScreen) return
        lastScreen = screenName
        // Uses this package's block-style logEvent extension, sending the name as both screen name
        // and screen class.
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
        }
    }

    /**
     * Upper bounds are inclusive: 5 gives "2_5", 100 gives "21_100", 101 gives "100p", and
     * negatives give "0".
     */
    fun bucket(count: Int): String = when {
        count <= 0 -> "0"
        count == 1 -> "1"
        count <= 5 -> "2_5"
        count <= 20 -> "6_20"
        count <= 100 -> "21_100"
        else -> "100p"
    }

    /**
     * Upper bounds are exclusive: 2_999 ms gives "1_3s", 3_000 ms gives "3_10s", and negatives
     * give "lt1s".
     */
    fun durationBucket(millis: Long): String = when {
        millis < 1_000 -> "lt1s"
        millis < 3_000 -> "1_3s"
        millis < 10_000 -> "3_10s"
        millis < 30_000 -> "10_30s"
        millis < 120_000 -> "30_120s"
        else -> "gt120s"
    }

    /**
     * Upper bounds are inclusive: 3 gives "1_3", 10 gives "4_10", 31 gives "30p", and zero or
     * negatives give "0".
     */
    fun lengthBucket(length: Int): String = when {
        length <= 0 -> "0"
        length <= 3 -> "1_3"
        length <= 10 -> "4_10"
        length <= 30 -> "11_30"
        else -> "30p"
    }

    /**
     * Değeri kırpıp küçük harfe çevirir; null/boş → "unknown".
     */
    fun token(value: String?): String =
        value?.trim()?.lowercase()?.takeIf { it.isNotEmpty() } ?: TAG_UNKNOWN

    /**
     * Bundle/param gruplamak için mini builder. putToken raw param app
     * sınırını aşmasın; values enum.lowercase + boolean→0/1 + clamp.
     */
    class Params private constructor(private val bundle: Bundle) {
        /**
         * Because the constructor is private, empty() and of() are the only ways to get a Params,
         * each with a new Bundle; every put mutates that Bundle and returns the same instance for
         * chaining.
         */
        companion object {
            /**
             * Firebase's limit on string parameter values; putToken keeps the first 100 characters
             * of a 150-character token.
             */
            private const val MAX_PARAM_LENGTH = 100

            fun empty(): Params = Params(Bundle())
            fun of() = empty()
        }

        /**
         * Stores the enum's lowercased name and ignores any raw field, so Event.SIGN_UP becomes
         * "sign_up".
         */
        fun put(key: ParamKey, value: Enum<*>): Params = apply {
            bundle.putString(key.raw, value.name.lowercase())
        }

        fun putToken(key: ParamKey, token: String): Params = apply {
            bundle.putString(key.raw, token.take(MAX_PARAM_LENGTH))
        }

        fun put(key: ParamKey, value: Long): Params = apply {
            bundle.putLong(key.raw, value)
        }

        fun put(key: ParamKey, value: Boolean): Params = apply {
            bundle.putLong(key.raw, if (value) 1L else 0L)
        }

        /**
         * Returns the live Bundle, not a copy, so later puts on the same Params change it too.
         */
        internal fun toBundle(): Bundle = bundle
    }
}

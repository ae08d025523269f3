// Stand-in for Firebase Crashlytics: a crash-reporting service, not rebuilt. The served library
// ends the test JVM when it starts under Robolectric (its session and crash handlers), so this
// keeps what the app reports in memory while collection is on and sends nothing.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    private var collectionEnabled = true
    internal val customKeys = LinkedHashMap<String, String>()
    internal val logs = mutableListOf<String>()
    internal val recorded = mutableListOf<Throwable>()
    internal var userId: String = ""

    /**
     * The setting lasts only for this process, while the real SDK persists it across app launches.
     */
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun setCustomKey(key: String, value: String) = synchronized(this) {
        if (collectionEnabled) customKeys[key] = value
    }

    fun setUserId(identifier: String) = synchronized(this) {
        if (collectionEnabled) userId = identifier
    }

    fun log(message: String) = synchronized(this) {
        if (collectionEnabled) logs += message
    }

    fun recordException(throwable: Throwable) = synchronized(this) {
        if (collectionEnabled) recorded += throwable
    }

    companion object {
        private val sharedInstance by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = sharedInstance
    }
}

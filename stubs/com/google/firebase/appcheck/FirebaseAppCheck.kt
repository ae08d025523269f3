// Stand-in for Firebase App Check (not served by the registry): an integrity service, not
// rebuilt. It keeps the provider it is given and does nothing offline.
package com.google.firebase.appcheck

class FirebaseAppCheck private constructor() {
    interface AppCheckProviderFactory

    private var factory: AppCheckProviderFactory? = null
    private var autoRefresh = false

    /**
     * Only keeps the factory, while the real App Check builds a provider from it and fetches
     * tokens.
     */
    fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) {
        this.factory = factory
    }

    fun setTokenAutoRefreshEnabled(enabled: Boolean) {
        autoRefresh = enabled
    }

    companion object {
        private val sharedInstance by lazy { FirebaseAppCheck() }

        @JvmStatic
        fun getInstance(): FirebaseAppCheck = sharedInstance
    }
}

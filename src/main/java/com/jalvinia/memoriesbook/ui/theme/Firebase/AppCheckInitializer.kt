/*
 * Sets up Firebase App Check once per process with the Play Integrity provider factory, and turns
 * on automatic token refresh so tokens renew without explicit calls.
 */
package com.jalvinia.memoriesbook.ui.theme.Firebase

import android.content.Context
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory

object AppCheckInitializer {

    @Volatile
    private var installed = false

    fun install(context: Context) {
        // Once the flag is set, a later call returns before touching App Check.
        if (installed) return
        installed = true

        val firebaseAppCheck = FirebaseAppCheck.getInstance()

        firebaseAppCheck.installAppCheckProviderFactory(
            PlayIntegrityAppCheckProviderFactory.getInstance()
        )

        firebaseAppCheck.setTokenAutoRefreshEnabled(true)
    }
}

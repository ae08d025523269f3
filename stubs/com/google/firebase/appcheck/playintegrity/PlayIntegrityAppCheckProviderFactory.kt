// Stand-in for App Check's Play Integrity provider (not served by the registry): a device
// integrity service, not rebuilt; the factory only stands for the provider.
package com.google.firebase.appcheck.playintegrity

import com.google.firebase.appcheck.FirebaseAppCheck

/**
 * Has no create method, unlike the real factory, which builds Play Integrity providers.
 */
class PlayIntegrityAppCheckProviderFactory private constructor() : FirebaseAppCheck.AppCheckProviderFactory {
    companion object {
        private val sharedInstance = PlayIntegrityAppCheckProviderFactory()

        @JvmStatic
        fun getInstance(): PlayIntegrityAppCheckProviderFactory = sharedInstance
    }
}

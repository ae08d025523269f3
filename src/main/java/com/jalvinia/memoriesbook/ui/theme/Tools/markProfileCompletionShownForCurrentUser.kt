/*
 * Records for the currently signed-in Firebase user that profile completion was shown.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.google.firebase.auth.FirebaseAuth

suspend fun markProfileCompletionShownForCurrentUser(appSettingsDataStore: AppSettingsDataStore) {
    // With no signed-in user, nothing is recorded and the call just returns.
    val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
    appSettingsDataStore.markProfileCompletionShown(uid)
}

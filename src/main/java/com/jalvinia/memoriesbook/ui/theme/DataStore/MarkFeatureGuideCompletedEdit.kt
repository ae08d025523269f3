/*
 * Records a feature guide as completed by adding its id to the stored completed-guides set.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun markFeatureGuideCompletedEdit(preferences: MutablePreferences, guideId: String) {
    val current = preferences[AppSettingsDataStore.PreferencesKeys.COMPLETED_FEATURE_GUIDES_KEY] ?: emptySet()
    // Set plus keeps one copy per id, so completing the same guide again leaves the stored set
    // unchanged.
    preferences[AppSettingsDataStore.PreferencesKeys.COMPLETED_FEATURE_GUIDES_KEY] = current + guideId }

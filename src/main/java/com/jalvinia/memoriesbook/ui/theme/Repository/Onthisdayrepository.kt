package com.jalvinia.memoriesbook.ui.theme.Repository

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * The delegate must stay at top level so only one DataStore exists per file name in the process.
 */
val Context.onThisDayDataStore by preferencesDataStore(name = "on_this_day_cache")

/**
 * CACHE_DATE_KEY, CACHE_USER_KEY and CACHE_DATA_KEY are stored side by side so a cached entry can
 * be matched to its date and its user.
 */
val CACHE_DATE_KEY = longPreferencesKey("cache_date")
val CACHE_USER_KEY = stringPreferencesKey("cache_user")
val CACHE_DATA_KEY = stringPreferencesKey("cache_data")

/*
 * Stores the user's analytics and crash-reporting choices in a private SharedPreferences file;
 * both default to on until set, and setters use apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.jalvinia.memoriesbook.ui.theme.Firebase

import android.content.Context
import android.content.SharedPreferences

/**
 * Crash raporlama ve analitik toplamanın kullanıcı tarafından açılıp kapatılmasını yönetir.
 */
object TelemetryConsent {

    private const val PREFS_NAME = "telemetry_consent"
    private const val KEY_ANALYTICS = "analytics_enabled"
    private const val KEY_CRASH_REPORTING = "crash_reporting_enabled"

    @Volatile
    private var prefs: SharedPreferences? = null

    /**
     * The volatile read skips the lock once loaded, and the second check inside keeps two threads
     * from both loading; applicationContext avoids holding an Activity.
     */
    private fun prefs(context: Context): SharedPreferences =
        prefs ?: synchronized(this) {
            prefs ?: context.applicationContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .also { prefs = it }
        }

    fun isAnalyticsEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_ANALYTICS, true)

    fun isCrashReportingEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_CRASH_REPORTING, true)

    fun setAnalyticsEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_ANALYTICS, enabled).apply()
    }

    fun setCrashReportingEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_CRASH_REPORTING, enabled).apply()
    }
}

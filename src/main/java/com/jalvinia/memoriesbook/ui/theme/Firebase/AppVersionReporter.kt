/*
 * Sends the app version, OS and device model to the "reportAppVersion" callable Cloud Function at
 * most once per user, version code and day. start registers an auth listener and makes a first
 * attempt. reportIfNeeded then compares the signed-in uid, the current version code and a day
 * stamp with the triple stored in SharedPreferences, and returns early when all three match.
 * Otherwise it launches an IO coroutine that calls the function. The triple is written only after
 * a successful call; a failure is logged, so the next trigger tries again.
 */
package com.jalvinia.memoriesbook.ui.theme.Firebase

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.os.Build
import android.util.Log

import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.google.firebase.functions.functions

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Aktif surum/platform/cihaz bilgisini backend'deki "reportAppVersion"
 * fonksiyonuna yollar.
 *
 * Ayni kullanici ve surum icin gun basina bir kez gonderir
 * (SharedPreferences'ta tutulur).
 */
object AppVersionReporter {

    private const val TAG = "AppVersionReporter"
    private const val PREFS_NAME = "app_version_sync"
    private const val KEY_LAST_REPORTED_DAY = "last_reported_day"
    private const val KEY_LAST_VERSION_CODE = "last_version_code"
    private const val KEY_LAST_UID = "last_uid"

    @Volatile
    private var started = false

    /**
     * SupervisorJob keeps one failed report from cancelling the scope for later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Fires whenever auth state changes, but only tries to report when a non-blank uid is signed
     * in.
     */
    private val authStateListener = FirebaseAuth.AuthStateListener { auth ->
        if (!auth.currentUser?.uid.isNullOrBlank()) reportIfNeeded()
    }

    fun start(context: Context? = null) {
        if (started) return
        started = true
        // Only opens the preferences file; later reads get their context from FirebaseApp, not
        // from this argument.
        context?.applicationContext?.let { ensurePrefs(it) }
        Firebase.auth.addAuthStateListener(authStateListener)
        reportIfNeeded()
    }

    /**
     * force skips the daily check but still needs a signed-in user with a non-blank uid.
     */
    fun reportIfNeeded(force: Boolean = false) {
        val currentUser = Firebase.auth.currentUser ?: return
        val uid = currentUser.uid.takeIf { it.isNotBlank() } ?: return
        val versionCode = currentVersionCode()
        val today = dayStamp()
        if (!force && isAlreadyReportedToday(uid, versionCode, today)) return

        scope.launch {
            val result = runCatching { report(uid, versionCode) }
            // The day stamp is the one taken before launch, so a call that finishes after midnight
            // is stored under the earlier day.
            if (result.isSuccess) markReported(uid, versionCode, today)
            result.onFailure { error ->
                Log.w(TAG, "Uygulama sürümü raporlanamadı.", error)
            }
        }
    }

    private suspend fun report(uid: String, versionCode: Int) {
        // A null versionName is sent as an empty string.
        val versionName = packageInfo().versionName ?: ""
        val data = mapOf<String, Any>(
            "versionName" to versionName,
            "versionCode" to versionCode,
            "platform" to "android",
            "osVersion" to "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})",
            "deviceModel" to "${Build.MANUFACTURER} ${Build.MODEL}",
        )
        // await suspends until the function replies, and throws on failure, which runCatching then
        // captures.
        Firebase.functions
            .getHttpsCallable("reportAppVersion")
            .call(data)
            .await()
        Log.d(TAG, "Uygulama sürümü raporlandı. uid=$uid version=$versionName($versionCode)")
    }

    private fun isAlreadyReportedToday(uid: String, versionCode: Int, today: Int): Boolean {
        val prefs = prefs()
        // The -1 and null defaults never match real values, so an empty preferences file always
        // leads to a report.
        return prefs.getString(KEY_LAST_UID, null) == uid &&
            prefs.getInt(KEY_LAST_VERSION_CODE, -1) == versionCode &&
            prefs.getInt(KEY_LAST_REPORTED_DAY, -1) == today
    }

    private fun markReported(uid: String, versionCode: Int, today: Int) {
        prefs().edit()
            .putString(KEY_LAST_UID, uid)
            .putInt(KEY_LAST_VERSION_CODE, versionCode)
            .putInt(KEY_LAST_REPORTED_DAY, today)
            .apply()
    }

    private fun dayStamp(): Int {
        val calendar = Calendar.getInstance()
        // Year times 1000 plus day of year: day 45 of year N gives N*1000+45; since a day of year
        // is at most 366, each day gets a distinct stamp.
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Needs the default FirebaseApp to be initialized, or getInstance throws.
     */
    private fun prefs(): SharedPreferences = ensurePrefs(FirebaseApp.getInstance().applicationContext)

    private fun packageInfo(): PackageInfo {
        val context = FirebaseApp.getInstance().applicationContext
        return context.packageManager.getPackageInfo(context.packageName, 0)
    }

    private fun currentVersionCode(): Int {
        val info = packageInfo()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the long version code is used, narrowed to Int to match the stored
            // preference.
            info.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            info.versionCode
        }
    }

    private fun ensurePrefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}

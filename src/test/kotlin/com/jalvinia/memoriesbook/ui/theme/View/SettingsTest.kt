/*
 * Drives the settings screen reached from the profile's top bar. It covers switches that must
 * persist to Firestore, the window or AppSettingsDataStore, plus sign-out, password change, muting
 * a person for eight hours, the notification permission flow and telemetry opt-out. openSettings
 * launches MainActivity and returns its scenario, and tap scrolls the settings list to a label
 * before clicking it. Every test calls signedIn first. Results are checked in Firestore,
 * FirebaseAuth, the data store or Robolectric shadows, not only on screen.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.waitForText
import android.content.Context
import android.view.WindowManager
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import android.content.Intent
import android.net.Uri
import com.jalvinia.memoriesbook.ui.theme.Tools.AppWebLinks
import com.jalvinia.memoriesbook.ui.theme.waitIdling
import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.test.isOff
import androidx.lifecycle.Lifecycle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppAnalytics
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppObservability
import com.jalvinia.memoriesbook.ui.theme.Firebase.TelemetryConsent
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Built on the application context; each check reads a flow's current value with first().
     */
    private val store = AppSettingsDataStore(context)

    /**
     * Scrolls the first scrollable node until the labelled node is in view, then clicks it;
     * onNodeWithText fails if the label matches more than one node.
     */
    private fun tap(text: String) {
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performClick()
    }

    /**
     * Opens Profil, waits for all three top-bar actions and taps the last, then waits for Gizlilik
     * so that callers start on a loaded settings screen. The scenario is returned for the caller
     * to close.
     */
    private fun openSettings(): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Profil")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasContentDescription("Profil")).onFirst().performClick()
        // The profile's top bar: connections, the memory book, then settings.
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Action Icon")).fetchSemanticsNodes().size == 3 }
        compose.onAllNodes(hasContentDescription("Action Icon")).onLast().performClick()
        compose.waitForText("Gizlilik")
        return scenario
    }

    /** The signed-in start, as TestSession's skipOnboarding sets it up; the new user's uid. */
    private fun signedIn(): String = runBlocking {
        skipOnboarding()
        signInNewUser("ben")
    }

    /**
     * Trace: Gizli hesap sets accountPrivate to true in my document, and secure mode starts on and
     * is then turned off. The Beğeniler switch turns notifLikesEnabled to false. Çıkış yap then
     * leaves no current user and shows Giriş yap.
     */
    @Test
    fun switchesAreKeptAndActAndTheUserSignsOut() {
        val me = signedIn()
        val scenario = openSettings()

        tap("Gizli hesap")
        compose.waitIdling { runBlocking { FirebaseFirestore.getInstance().collection("Users").document(me).get().await().getBoolean("accountPrivate") } == true }
        // Secure mode is on until it is turned off; the switch is tapped once it shows that.
        val secure = {
            var flagged = false
            scenario.onActivity { flagged = it.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0 }
            flagged
        }
        val secureLabel = "Güvenli mod (ekran görüntüsü engeli)"
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(secureLabel))
        // secure() reads (flags and FLAG_SECURE) != 0, because infix calls bind tighter than !=.
        // This waits until the window carries FLAG_SECURE and a switch in the On state sits under
        // the row labelled secureLabel, so the tap below turns it off rather than on.
        compose.waitIdling { secure() && compose.onAllNodes(isOn() and hasParent(hasText(secureLabel))).fetchSemanticsNodes().isNotEmpty() }
        tap(secureLabel)
        compose.waitIdling { !secure() }

        tap("Bildirim tercihleri")
        compose.waitForText("Beğeniler")
        compose.onNodeWithText("Beğeniler").performClick()
        // One tap on Beğeniler must store false for the likes notification setting.
        compose.waitIdling { runBlocking { !store.notifLikesEnabled.first() } }
        compose.waitForIdle()
        // The last Geri node belongs to the screen on top, the notification preferences.
        compose.onAllNodes(hasContentDescription("Geri")).onLast().performClick()

        compose.waitForText("Bildirim tercihleri")
        tap("Çıkış yap")
        compose.waitForText("Giriş yap")
        // After sign-out, FirebaseAuth must hold no current user.
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    /**
     * A wrong current password must only show the error toast. With secret1, which the test
     * expects to be the current password, the change goes through. After that, yenisifre signs in
     * and secret1 no longer does.
     */
    @Test
    fun thePasswordChangesOnlyWithTheRightCurrentPassword() {
        signedIn()
        openSettings()
        tap("Güvenlik")
        compose.waitForText("Mevcut şifre")

        compose.onNode(hasSetTextAction() and hasText("Mevcut şifre")).performTextInput("yanlis1")
        compose.onNode(hasSetTextAction() and hasText("Yeni şifre")).performTextInput("yenisifre")
        compose.onNodeWithText("Şifreyi değiştir").performClick()
        compose.waitIdling { ShadowToast.getTextOfLatestToast() == "Mevcut şifreniz yanlış." }

        // The email is kept before sign-out, because currentUser becomes null at that point.
        val email = FirebaseAuth.getInstance().currentUser!!.email!!
        // Only the current password is replaced; the new password field still holds yenisifre from
        // before.
        compose.onNode(hasSetTextAction() and hasText("Mevcut şifre")).performTextReplacement("secret1")
        compose.onNodeWithText("Şifreyi değiştir").performClick()
        compose.waitIdling { ShadowToast.getTextOfLatestToast() == "Şifreniz başarıyla güncellendi." }
        FirebaseAuth.getInstance().signOut()
        assertTrue(runBlocking { runCatching { FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "yenisifre").await() }.isSuccess })
        assertFalse(runBlocking { runCatching { FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1").await() }.isSuccess })
        // The failed sign-in with secret1 leaves the user from the successful sign-in in place.
        assertEquals(email, FirebaseAuth.getInstance().currentUser?.email)
    }

    /**
     * From gurultu's profile, Sessize Al for 8 saat stores gurultu in mutedUsersFlow with an end
     * time in epoch milliseconds. Unmuting from the notification settings must then empty that
     * map.
     */
    @Test
    fun aPersonIsMutedForEightHoursFromTheirProfileAndUnmutedInTheNotificationSettings() {
        signedIn()
        runBlocking {
            FirebaseFirestore.getInstance().collection("Users").document("gurultu").set(mapOf("uid" to "gurultu", "username" to "gurultu")).await()
        }
        ActivityScenario.launch<MainActivity>(
            Intent(Intent.ACTION_VIEW, Uri.parse(AppWebLinks.buildProfileUrl("gurultu"))).setClass(context, MainActivity::class.java)
        ).use {
            compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Daha fazla")).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasContentDescription("Daha fazla")).onFirst().performClick()
            compose.waitForText("Sessize Al")
            compose.onNodeWithText("Sessize Al").performClick()
            compose.onNodeWithText("8 saat").performClick()
            compose.waitIdling { runBlocking { store.mutedUsersFlow.first()["gurultu"] } != null }
            val until = runBlocking { store.mutedUsersFlow.first()["gurultu"] }!!
            // The end time was set before now is read, so the gap is at most 8 h (28,800,000 ms).
            // It must also be at least 7 h (25,200,000 ms), which leaves room for a slow run.
            assertTrue(until - System.currentTimeMillis() in (7 * 3_600_000L)..(8 * 3_600_000L))
        }
        // A second scenario opens after the first one has been closed by use.
        openSettings().use {
            tap("Bildirim tercihleri")
            compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("gurultu"))
            compose.onNodeWithContentDescription("Sessize almayı kaldır").performClick()
            compose.waitIdling { runBlocking { store.mutedUsersFlow.first() }.isEmpty() }
        }
    }

    /**
     * Trace: the first tap asks the system for POST_NOTIFICATIONS. A denial sets
     * notificationPermissionAsked, so the next tap opens the app's notification settings instead
     * of asking again. Granting there and resuming shows the granted label and clears the flag.
     */
    @Test
    fun aDeniedNotificationPermissionLeadsToTheSystemSettingsAndAGrantResetsThePrompt() {
        signedIn()
        val scenario = openSettings()
        tap("Bildirim tercihleri")
        compose.waitForText("Bildirimlere izin ver")
        compose.onNodeWithText("Bildirimlere izin ver").performClick()
        // The system asks and the user denies.
        scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
            // Robolectric records the last permission request; its code and names are fed back
            // with a denial, as the system would deliver them.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        compose.waitIdling { runBlocking { store.notificationPermissionAsked.first() } }
        compose.onNodeWithText("Bildirimlere izin ver").performClick()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // nextStartedActivity removes and returns the oldest recorded start, whose action must be
        // the notification settings one.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity?.action)

        // Allowed in the system's settings: coming back, the app sees it and resets the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Going from RESUMED down to STARTED pauses the activity, and going back resumes it, so
        // the app's resume handling runs with the permission now granted.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        compose.waitForText("Bildirimlere izin verildi")
        compose.waitIdling { runBlocking { !store.notificationPermissionAsked.first() } }
    }

    /**
     * Both telemetry switches are turned off, the consent store must report both disabled, and a
     * Crashlytics log line must not be kept. On a fresh settings launch, both switches must show
     * Off.
     */
    @Test
    fun analyticsAndCrashReportsTurnedOffStayOffAtTheNextStart() {
        signedIn()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val labels = listOf("Kullanım analizlerini paylaş", "Çökme raporlarını gönder")
        try {
            openSettings().use { labels.forEach(::tap) }
            // The || makes the assert fail if either kind is still enabled.
            assertFalse(TelemetryConsent.isAnalyticsEnabled(context) || TelemetryConsent.isCrashReportingEnabled(context))
            FirebaseCrashlytics.getInstance().log("yoklama")
            assertFalse("yoklama" in FirebaseCrashlytics.getInstance().logs)

            openSettings().use {
                labels.forEach { label ->
                    compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(label))
                    // Each switch is found as an Off node under the row labelled with the same
                    // text.
                    compose.onNode(isOff() and hasParent(hasText(label))).assertExists()
                }
            }
        } finally {
            // The consent and the reporters outlive a test.
            TelemetryConsent.setAnalyticsEnabled(context, true)
            TelemetryConsent.setCrashReportingEnabled(context, true)
            AppAnalytics.setEnabled(true)
            AppObservability.setCrashCollectionEnabled(true)
        }
    }
}

/*
 * Shared helpers for the Robolectric tests: starting Firebase and signing a fresh account in,
 * running the main looper until asynchronous work settles, reporting a validated Wi-Fi network,
 * skipping onboarding, and Compose steps that wait for text or open bottom-bar tabs. The looper
 * helpers are needed because Task listeners and ViewModel coroutines post to the main thread,
 * which Robolectric runs only when it is idled. Tests call signInNewUser before anything that uses
 * Firebase, since it is the helper that initializes it.
 */
package com.jalvinia.memoriesbook.ui.theme

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.tasks.await
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Starts Firebase as the app does and signs a new account in; returns its uid. */
suspend fun signInNewUser(username: String = "user"): String {
    val context = ApplicationProvider.getApplicationContext<Context>()
    // Initializes only on the first call in a process; initializing the default app a second time
    // would throw.
    if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
    // A random email makes each call a new account. Creating the account also signs it in, so
    // currentUser is this uid afterwards.
    val uid = FirebaseAuth.getInstance()
        .createUserWithEmailAndPassword("${UUID.randomUUID()}@example.com", "secret1").await().user!!.uid
    // Merged: the app may already have written to the new user's document (its version report
    // runs as soon as someone signs in).
    FirebaseFirestore.getInstance().collection("Users").document(uid)
        .set(mapOf("uid" to uid, "username" to username), SetOptions.merge()).await()
    return uid
}

/** Waits for work that finishes in a main-thread Task listener, running the main looper meanwhile. */
fun <T> Deferred<T>.awaitOnMainLooper(): T {
    // A ten-second wall-clock limit. If the Deferred is still running after it, getCompleted
    // throws, so a hang fails the test instead of blocking it.
    val deadline = System.currentTimeMillis() + 10_000
    while (!isCompleted && System.currentTimeMillis() < deadline) {
        // Runs every main-looper task that is already due, which is where the Task listeners
        // deliver. Without it, work that completes in those listeners would not run.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    return getCompleted()
}

/**
 * Runs the main looper until [condition] holds, for work a ViewModel starts on its scope; the
 * caller's own coroutines (event collectors) run in between.
 */
suspend fun idleUntil(condition: () -> Boolean) {
    // The same ten-second limit, but a condition that is still false fails through check with this
    // message.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        // delay suspends instead of blocking, so the caller's other coroutines on this dispatcher
        // run between checks.
        kotlinx.coroutines.delay(5)
    }
    check(condition()) { "condition not reached" }
}

/**
 * Puts the device on a validated Wi-Fi network, as WorkManager's CONNECTED constraint reads it;
 * Robolectric's connectivity service starts with none.
 */
fun reportNetworkConnected() {
    // Sets both the NetworkInfo view and the NetworkCapabilities view, so code reading either sees
    // a connected Wi-Fi network.
    val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(android.net.ConnectivityManager::class.java)!!
    // The arguments are: connected detailed state, Wi-Fi type, subtype 0, available true, and
    // connected state.
    shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED))
    val capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Without VALIDATED, the network would have internet capability but would not count as
        // validated.
        shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(it).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
    }
    // Attaches the capabilities to the network that the step above made active.
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

/** The signed-in start: onboarding seen and "remember me" on, so the app opens on its home screen. */
suspend fun skipOnboarding() {
    // Tests call this during setup, before the activity launches, so the first screen is chosen
    // with these values.
    AppSettingsDataStore(ApplicationProvider.getApplicationContext<Context>()).apply {
        setOnboardingCompleted(true)
        setRememberMe(true)
    }
}

/** Waits until some node shows [text] (a part of its text is enough). */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 15_000) =
    waitUntil(timeoutMillis) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

/**
 * Waits for [condition] while running the main thread's due work, which Task listeners and
 * view-model coroutines need. With no [stepMillis] the clock doesn't move, so timers (a story's
 * progress) stay put; with it, each check moves the clock on by that much (for debounces).
 */
fun ComposeTestRule.waitIdling(timeoutMillis: Long = 15_000, stepMillis: Long = 0, condition: () -> Boolean) =
    waitUntil(timeoutMillis) {
        // With stepMillis 100, each poll advances the clock 100 ms, so a 300 ms debounce fires by
        // the third poll.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis))
        condition()
    }

/** Opens the chat list from the bottom bar. */
fun ComposeTestRule.openMessages() {
    // Waits with a moving clock, so timed work on the way to the bottom bar finishes, not just
    // work that is already due.
    waitIdling(stepMillis = 100) { onAllNodes(hasContentDescription("Mesajlar")).fetchSemanticsNodes().isNotEmpty() }
    // onFirst, since more than one node may carry this description.
    onAllNodes(hasContentDescription("Mesajlar")).onFirst().performClick()
}

/** Opens the Anılar tab from the bottom bar. */
fun ComposeTestRule.openMemories() {
    // Unlike openMessages, this waits without idling the looper or moving the clock.
    waitUntil(15_000) { onAllNodes(hasContentDescription("Anılar")).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(hasContentDescription("Anılar")).onFirst().performClick()
}

/** Opens the chat list, then the chat with [username]. */
fun ComposeTestRule.openChatWith(username: String) {
    openMessages()
    waitForText(username)
    // Clicks the first node whose text matches username exactly, although waitForText accepted a
    // partial match.
    onAllNodes(hasText(username)).onFirst().performClick()
}

/*
 * Exercises MainActivity under Robolectric through welcome pages, registration, email sign-in,
 * input errors and the remember-me choice, checking the outcome in FirebaseAuth and
 * AppSettingsDataStore. Before each test the user is signed out and onboarding is marked done. A
 * test may create a fresh account, launch the activity, fill fields found by their label text, and
 * wait up to fifteen seconds for screens to appear. Assertions read the same auth instance and
 * settings store the app writes to, so they see what the UI flow stored.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * An empty rule is used because ActivityScenario launches the activity, which lets one test
     * start the activity several times.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val settings = AppSettingsDataStore(context)
    /**
     * A getter, so every use fetches the instance at the moment of the call instead of once when
     * the test object is built.
     */
    private val auth get() = FirebaseAuth.getInstance()
    /**
     * A random address per test instance keeps each created account new, so account creation does
     * not fail on an email that is already taken.
     */
    private val email = "${UUID.randomUUID()}@example.com"

    @Before
    fun signedOut() = runBlocking {
        auth.signOut()
        settings.setOnboardingCompleted(true)
    }

    private fun start(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /**
     * Matches the editable node that carries the label text and scrolls it into view before
     * typing, because the form can be taller than the screen.
     */
    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextInput(text)

    /**
     * fetchSemanticsNodes returns an empty list instead of throwing, so the check simply polls
     * until some node shows the text, or fails when fifteen seconds pass.
     */
    private fun waitFor(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun waitForHome() = compose.waitUntil(15_000) {
        // runCatching turns a failed assertion into false so polling continues; the assertion
        // passes only while exactly one node has this description.
        runCatching { compose.onNodeWithContentDescription("Ana Sayfa").assertExists() }.isSuccess
    }

    private fun account(password: String = "secret1") = runBlocking {
        // Creating a user also signs it in, so the sign-out that follows lets the app start signed
        // out. The default password matches the one the sign-in tests type.
        auth.createUserWithEmailAndPassword(email, password).await()
        auth.signOut()
    }

    private fun signIn(password: String) {
        // Waiting for the button first ensures the form's fields exist before typing into them.
        waitFor("Giriş yap")
        type("E-posta", email)
        type("Şifre", password)
        compose.onNodeWithText("Giriş yap").performScrollTo().performClick()
    }

    @Test
    fun aNewUserGoesThroughTheWelcomePagesRegistersCompletesItsProfileAndLandsInTheApp() {
        // Overrides the setup so this launch shows the welcome pages, which the test skips with
        // "Geç".
        runBlocking { settings.setOnboardingCompleted(false) }
        start()
        waitFor("Geç")
        compose.onNodeWithText("Geç").performScrollTo().performClick()
        waitFor("Hesap oluştur")
        compose.onNodeWithText("Hesap oluştur").performScrollTo().performClick()
        waitFor("Kayıt ol")
        type("Kullanıcı adı", "yeni_kullanici")
        type("E-posta", email)
        type("Şifre", "secret1")
        type("Şifreyi doğrula", "secret1")
        compose.onNodeWithText("Kayıt ol").performScrollTo().performClick()
        // A new account is asked to complete its profile first; it may skip that.
        waitFor("Profilinizi tamamlayın")
        compose.onNodeWithText("Şimdi değil").performClick()
        waitForHome()
        // The skipped prompt must have recorded this uid, which is what stops the prompt from
        // appearing again on this device.
        assertTrue(auth.currentUser!!.uid in runBlocking { settings.profileCompletionShownUids.first() })
        assertEquals(email, auth.currentUser?.email)
        assertEquals("yeni_kullanici", auth.currentUser?.displayName)
        assertTrue(runBlocking { settings.getOnboardingCompleted.first() })
    }

    /** An account's first sign-in on this device offers the profile setup, which is skipped. */
    private fun skipProfileSetup() {
        waitFor("Profilinizi tamamlayın")
        compose.onNodeWithText("Şimdi değil").performClick()
    }

    @Test
    fun aSignedOutUserSignsInWithEmailAndPasswordAndIsOfferedTheProfileSetup() {
        account()
        start()
        signIn("secret1")
        skipProfileSetup()
        waitForHome()
        assertEquals(email, auth.currentUser?.email)
        assertTrue(auth.currentUser!!.uid in runBlocking { settings.profileCompletionShownUids.first() })
    }

    @Test
    fun aWrongPasswordIsShownAndTheLoginScreenStays() {
        account()
        start()
        signIn("wrong-pass")
        // The wrong-password message arrives only after the auth request fails, so the test polls
        // for a toast instead of reading it at once.
        compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("E-posta veya şifre hatalı.", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Giriş yap").assertExists()
        assertNull(auth.currentUser)
    }

    @Test
    fun anEmptyFieldIsRefusedBeforeAnyoneIsAsked() {
        account()
        start()
        waitFor("Giriş yap")
        type("E-posta", email)
        compose.onNodeWithText("Giriş yap").performScrollTo().performClick()
        // Waiting for idle is enough here: with the password empty, the check runs without any
        // auth request, so the toast is already shown once the UI settles.
        compose.waitForIdle()
        assertEquals("E-posta ve şifre alanlarını doldur.", ShadowToast.getTextOfLatestToast())
        assertNull(auth.currentUser)
    }

    @Test
    fun theRememberMeChoiceDecidesWhetherTheNextStartOpensSignedIn() {
        account()
        // use closes each scenario, so every start below is a fresh launch that has to restore or
        // drop the session.
        start().use {
            waitFor("Beni hatırla")
            // Clicking "Beni hatırla" changes the stored choice; the assertion after this block
            // shows it ends up false.
            compose.onNodeWithText("Beni hatırla").performScrollTo().performClick()
            signIn("secret1")
            skipProfileSetup()
            waitForHome()
        }
        assertFalse(runBlocking { settings.getRememberMe.first() })
        // With the choice false, the next launch opens on sign-in and no user stays signed in.
        start().use { waitFor("Giriş yap") }
        assertNull(auth.currentUser)

        // Offered once on this device, the setup doesn't come again.
        start().use {
            // No skipProfileSetup here, because this uid is already in the recorded set and the
            // prompt is not offered.
            signIn("secret1")
            waitForHome()
        }
        // This sign-in did not touch the checkbox, yet the next launch goes straight home with the
        // same user.
        start().use { waitForHome() }
        assertEquals(email, auth.currentUser?.email)
    }
}

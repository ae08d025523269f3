package com.jalvinia.memoriesbook.ui.theme.View

import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Under Robolectric no camera opens: the capture screens show their permission step. */
@RunWith(RobolectricTestRunner::class)
class CaptureEntryTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun signedIn(): Unit = runBlocking {
        signInNewUser("ben")
        AppSettingsDataStore(ApplicationProvider.getApplicationContext<Context>()).apply {
            setOnboardingCompleted(true)
            setRememberMe(true)
        }
    }

    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theCreateTabAsksForTheCameraBeforeAPost() {
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Oluştur")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasContentDescription("Oluştur")).onFirst().performClick()
        waitFor("Paylaşımını hazırlayalım")
    }

    @Test
    fun theStoriesTrayAsksForTheCameraBeforeAStory() {
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Hikayen")
        compose.onAllNodes(hasText("Hikayen")).onFirst().performClick()
        waitFor("Hikaye oluşturmaya hazır")
    }
}

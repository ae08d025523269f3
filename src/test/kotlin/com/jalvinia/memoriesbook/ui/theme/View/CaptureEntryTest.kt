/*
 * Checks, under Robolectric, that both ways into capture (the create tab and the "Hikayen" item)
 * end on a camera-permission step rather than a camera. Each test starts from a newly signed-up
 * user with onboarding skipped, launches MainActivity itself and then drives its Compose nodes.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import com.jalvinia.memoriesbook.ui.theme.skipOnboarding
import com.jalvinia.memoriesbook.ui.theme.waitForText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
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
    /**
     * createEmptyComposeRule starts no activity of its own, so each test launches MainActivity
     * through ActivityScenario and this rule only finds and drives that activity's Compose nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun signedIn(): Unit = runBlocking {
        signInNewUser("ben")
        skipOnboarding()
    }

    @Test
    fun theCreateTabAsksForTheCameraBeforeAPost() {
        ActivityScenario.launch(MainActivity::class.java)
        // Waits up to 15 seconds for the tab to be composed; onFirst then takes one node where
        // several may carry the same description.
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Oluştur")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasContentDescription("Oluştur")).onFirst().performClick()
        compose.waitForText("Paylaşımını hazırlayalım")
    }

    @Test
    fun theStoriesTrayAsksForTheCameraBeforeAStory() {
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Hikayen")
        compose.onAllNodes(hasText("Hikayen")).onFirst().performClick()
        compose.waitForText("Hikaye oluşturmaya hazır")
    }
}

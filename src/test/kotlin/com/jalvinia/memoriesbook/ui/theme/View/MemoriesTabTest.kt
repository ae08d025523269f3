package com.jalvinia.memoriesbook.ui.theme.View

import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemoriesTabTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theMemoriesTabShowsThePostsTheUserIsTaggedInAndOpensOne() {
        val me = runBlocking { signInNewUser("ben") }
        runBlocking {
            AppSettingsDataStore(ApplicationProvider.getApplicationContext<Context>()).apply {
                setOnboardingCompleted(true)
                setRememberMe(true)
            }
            FirebaseFirestore.getInstance().collection("posts").document("tagged").set(
                mapOf("authorId" to "ayse", "authorUsername" to "ayse", "comment" to "birlikte", "visibility" to "public",
                    "taggedUserIds" to listOf(me), "mediaUrls" to listOf("posts/t.jpg"), "date" to Timestamp.now())
            ).await()
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Anılar")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasContentDescription("Anılar")).onFirst().performClick()

        waitFor("Etiketlendiğin anılar")
        waitFor("ayse")
        compose.onAllNodes(hasText("ayse")).onFirst().performClick()
        waitFor("birlikte")
    }
}

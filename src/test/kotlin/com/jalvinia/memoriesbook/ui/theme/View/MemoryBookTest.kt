package com.jalvinia.memoriesbook.ui.theme.View

import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Repository.MemoryBookRepository
import com.jalvinia.memoriesbook.ui.theme.signInNewUser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemoryBookTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aSavedCommentIsListedInTheMemoryBookAndOpensItsPost() {
        runBlocking {
            signInNewUser("ben")
            AppSettingsDataStore(ApplicationProvider.getApplicationContext<Context>()).apply {
                setOnboardingCompleted(true)
                setRememberMe(true)
            }
            val db = FirebaseFirestore.getInstance()
            db.collection("posts").document("kaynak").set(mapOf("authorId" to "ayse", "comment" to "kaynak gönderi", "visibility" to "public", "date" to Timestamp.now())).await()
            val comment = Comments(comment = "unutulmaz yorum", userId = "ayse", username = "ayse", documentId = "c1", postId = "kaynak")
            db.collection("posts").document("kaynak").collection("comments").document("c1").set(comment).await()
            MemoryBookRepository().saveCommentEntry(comment, Posts(documentId = "kaynak", authorId = "ayse", comment = "kaynak gönderi"), "çok sevdim", emptyList())
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Anılar")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasContentDescription("Anılar")).onFirst().performClick()
        waitFor("Anı Defteri")
        compose.onAllNodes(hasText("Anı Defteri")).onFirst().performClick()

        waitFor("unutulmaz yorum")
        waitFor("çok sevdim")
        compose.onNodeWithText("unutulmaz yorum").performClick()
        waitFor("Kaynağına git")
        compose.onNodeWithText("Kaynağına git").performClick()
        waitFor("kaynak gönderi")
    }
}

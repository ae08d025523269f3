/*
 * Checks that AppAccessRepository reports an open gate until a closed config is saved. It also
 * checks that a listener already collecting receives both configs, in order.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.jalvinia.memoriesbook.ui.theme.Model.AppAccessConfig
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppAccessRepositoryTest {
    @Test
    fun theGateIsOpenUntilAClosedConfigIsSavedAndThenEveryListenerSeesIt() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Initialises Firebase only when no app exists yet for this context.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
        val repository = AppAccessRepository()
        val closed = AppAccessConfig(erisimAcik = false, baslik = "Bakım", mesaj = "Birazdan döneceğiz")

        val seen = mutableListOf<AppAccessConfig>()
        val listening = launch { repository.observeAccessConfig().collect { seen += it } }
        // Waits for the first, default emission before saving, so the listener is attached first.
        withTimeout(5_000) { while (seen.isEmpty()) yield() }
        assertEquals(Result.success(Unit), repository.saveAccessConfig(closed))
        withTimeout(5_000) { while (seen.size < 2) yield() }
        listening.cancel()
        // AppAccessConfig(true) is the open default seen before any save.
        assertEquals(listOf(AppAccessConfig(true), closed), seen)
    }
}

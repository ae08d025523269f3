/*
 * Checks AppSettingsDataStore on Robolectric's application context. It covers the defaults, that
 * written toggles are read back by a second store on the same context, and how per-user mutes with
 * expiry times are stored, replaced, removed and judged.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsDataStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    // The app's DataStore lives for the whole process, so the defaults are read in the same test
    // that first writes these keys.
    @Test
    fun defaultsUntilAToggleIsChangedThenKeptForANewStoreOnTheSameContext() = runBlocking {
        val store = AppSettingsDataStore(context)
        assertFalse(store.getDarkMode.first())
        assertNull(store.getDarkModeOverride.first())
        assertFalse(store.getRememberMe.first())
        assertTrue(store.notifLikesEnabled.first())

        store.apply {
            setDarkMode(true)
            setRememberMe(true)
        }
        val reopened = AppSettingsDataStore(context)
        assertTrue(reopened.getDarkMode.first())
        // Setting dark mode also fills the override, which was null before any write.
        assertEquals(true, reopened.getDarkModeOverride.first())
        assertTrue(reopened.getRememberMe.first())
    }

    @Test
    fun muteKeepsOneExpiryPerUserAndUnmuteLeavesSimilarIdsAlone() = runBlocking {
        val store = AppSettingsDataStore(context)
        val future = System.currentTimeMillis() + 60_000
        // The second mute for u1 replaces the first, so the map keeps only one expiry per id.
        store.muteUser("u1", 5L)
        store.muteUser("u1", future)
        // u12 shares u1's prefix, so unmuting u1 must leave u12 muted.
        store.muteUser("u12", future)
        // This is read through a new store to show that the mutes are persisted, not held in the
        // instance.
        assertEquals(mapOf("u1" to future, "u12" to future), AppSettingsDataStore(context).mutedUsersFlow.first())
        assertTrue(store.isUserMuted("u1"))

        store.unmuteUser("u1")
        assertFalse(store.isUserMuted("u1"))
        assertTrue(store.isUserMuted("u12"))
    }

    @Test
    fun anExpiredMuteCountsAsNotMuted() = runBlocking {
        val store = AppSettingsDataStore(context)
        // An expiry one millisecond in the past has already run out.
        store.muteUser("u2", System.currentTimeMillis() - 1)
        assertFalse(store.isUserMuted("u2"))
    }
}

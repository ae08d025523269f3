/*
 * Launches MainActivity as a fresh start, waits until the Geç label is on screen and composition
 * is idle, then draws the window's decor view into a bitmap and writes it out as a PNG. NATIVE
 * graphics mode makes Robolectric render real pixels for the draw call.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app here: MainActivity under Robolectric with the stand-ins, as a new user sees it,
 * and saves a picture of the window to target/start-screen.png. Run it with
 * `mvn -B test -Dtest=StartApp` (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The 20-second wait is longer than the other tests use, since this is the first frame of a
     * cold launch.
     */
    @Test
    fun start() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("Geç")).fetchSemanticsNodes().isNotEmpty() }
            // Lets pending recomposition finish so that the drawn frame matches the settled UI.
            compose.waitForIdle()
            scenario.onActivity { activity ->
                val window = activity.window.decorView
                // Sized from the decor view; xxhdpi is 3 px per dp, so the 411 by 891 dp
                // configuration gives a 1233 by 2673 pixel screen.
                val picture = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
                window.draw(Canvas(picture))
                // A relative path, resolved against the working directory of the test run.
                val file = File("target/start-screen.png")
                // PNG is lossless, so the quality argument 100 does not change the output.
                file.outputStream().use { out -> picture.compress(Bitmap.CompressFormat.PNG, 100, out) }
                println("The first screen is in ${file.absolutePath}")
            }
        }
    }
}

/*
 * Launches the app once so it can be looked at; it checks nothing. The steps run in a fixed order.
 * The colour preference is stored before ActivityScenario starts, so it is in place when the
 * activity comes up. The optional tab click comes before waitForIdle, so the printed texts and the
 * capture show the settled screen. Both outputs run inside use, while the activity is still alive.
 */
package de.jalrevo.nozio

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.data.repository.ColorSource
import de.jalrevo.nozio.data.repository.UserPreferences
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start command on this machine (not a test: surefire's *Test pattern skips it):
 * `mvn -B -q test -Dtest=StartApp [-Dnozio.tab=Profil|profile] [-Dnozio.action=ADD_FOOD]`.
 * Starts MainActivity under Robolectric with the launch action, opens the tab given by label or
 * route, prints every text on screen and saves target/nozio-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        // Without the property the action is NONE. An unknown name makes valueOf throw
        // IllegalArgumentException, which ends the run before anything launches.
        val action = WidgetLaunchAction.valueOf(System.getProperty("nozio.action") ?: "NONE")
        // Robolectric has no wallpaper palette: dynamic colours come out all black, so the app's
        // own colours are chosen, as the settings screen would store them.
        val app = ApplicationProvider.getApplicationContext<NozioApplication>()
        runBlocking { app.userPreferencesStore.updatePreferences(UserPreferences(colorSource = ColorSource.APP)) }
        ActivityScenario.launch<MainActivity>(
            MainActivity.createIntent(app, action),
        ).use {
            System.getProperty("nozio.tab")?.let { tab ->
                val destination = AppDestination.entries.first { it.label == tab || it.route == tab }
                rule.onNodeWithText(destination.label).performClick()
            }
            rule.waitForIdle()
            // The matcher accepts every node and the unmerged tree is read, so texts that would
            // merge into a parent are still listed one by one. Nodes without a Text property add
            // nothing, through orEmpty.
            rule.onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true)
                .fetchSemanticsNodes()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
                .forEach { println(it) }
            // The path is relative, so the file lands under target/ in whatever directory the run
            // starts from.
            val file = File("target/nozio-screen.png")
            file.outputStream().use {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            println("Screenshot: ${file.absolutePath}")
        }
    }
}

/*
 * Drives the settings screen of MainActivity and checks effects outside the UI. These are the
 * stored theme choice, alarms and notifications in Robolectric's shadow managers, and update
 * checks against release_server.py serving a temp directory of APK files. open() clicks each label
 * and waits for idle. waitFor() polls up to 10 s for a substring.
 */
package de.jalrevo.nozio.settings

import android.app.AlarmManager
import android.app.DownloadManager
import android.app.NotificationManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import de.jalrevo.nozio.MainActivity
import de.jalrevo.nozio.StubServer
import de.jalrevo.nozio.data.repository.ThemeMode
import de.jalrevo.nozio.ui.settings.ServerSettings
import de.jalrevo.nozio.ui.settings.SharedPreferencesUserPreferencesStore
import java.io.File
import java.nio.file.Files
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class SettingsScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun open(vararg labels: String) = labels.forEach {
        rule.onNodeWithText(it).performClick()
        rule.waitForIdle()
    }

    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun darkThemeIsStoredForTheNextStart() {
        open("Einstellungen", "Dunkel")
        // A new store instance reads what the screen wrote, so the choice outlasts the running
        // screen.
        val stored = runBlocking { SharedPreferencesUserPreferencesStore(rule.activity).userPreferences.first() }
        assertEquals(ThemeMode.DARK, stored.themeMode)
    }

    @Test
    fun mealReminderAt1930SetsAlarmAndTestReminderNotifies() {
        // The hour is never set here. The assert expects 19, so that must be the picker's starting
        // hour.
        open("Einstellungen", "Essens-Erinnerung", "Uhrzeit", "00")
        // The dial's minute entries are found by content description.
        rule.onNodeWithContentDescription("30 minutes").performClick()
        open("OK")
        open("Taegliche Erinnerung")
        val alarm = shadowOf(rule.activity.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        // The alarm time is read as local wall-clock time in the system zone, as the picker set
        // it.
        val time = Instant.ofEpochMilli(alarm.triggerAtTime).atZone(ZoneId.systemDefault()).toLocalTime()
        assertEquals(19 to 30, time.hour to time.minute)

        open("Test-Reminder jetzt senden")
        assertEquals(1, shadowOf(rule.activity.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun updateCheckFindsNewerReleaseUpToDateAndServerDown() {
        val releases = Files.createTempDirectory("releases").toFile()
        // Only the file name carries a version, and 1.1.0 is named so that the check reports an
        // update.
        File(releases, "nozio-1.1.0.apk").writeText("apk")
        StubServer.start("release_server.py", "--dir", releases.path).use { server ->
            ServerSettings.set(rule.activity, ServerSettings.KEY_RELEASE_SERVER_URL, server.url)
            open("Einstellungen", "Pruefen")
            waitFor("Update verfuegbar")
            open("Herunterladen")
            // Starting the download files exactly one DownloadManager request.
            assertEquals(1, shadowOf(rule.activity.getSystemService(DownloadManager::class.java)).requestCount)

            // Renaming the file to 1.0.0 leaves the server with no newer version to offer.
            File(releases, "nozio-1.1.0.apk").renameTo(File(releases, "nozio-1.0.0.apk"))
            open("Pruefen")
            waitFor("Die App ist aktuell")
            // A fresh check clears the earlier download message.
            rule.onNodeWithText("Download gestartet").assertDoesNotExist()
        }
        // Outside the use block the server has stopped, so the check fails.
        open("Pruefen")
        waitFor("Update-Pruefung fehlgeschlagen")
    }
}

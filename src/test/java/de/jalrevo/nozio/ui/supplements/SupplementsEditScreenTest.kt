/*
 * Drives the supplement editor and checks that the AlarmManager alarms follow the plan. Each added
 * item gets one alarm, turning off one item's reminder cancels only that alarm, and deleting that
 * item leaves the other alarm in place. Alarms are identified by the supplement name in each
 * pending intent's saved intent, read through Robolectric shadows. Room writes finish on other
 * threads, so every check after a save polls in real time.
 */
package de.jalrevo.nozio.ui.supplements

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.data.local.NozioDatabase
import de.jalrevo.nozio.data.repository.SupplementRepository
import de.jalrevo.nozio.notifications.SupplementReminderScheduler.EXTRA_SUPPLEMENT_NAME
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SupplementsEditScreenTest {
    @get:Rule
    val compose = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Maps each scheduled alarm to the supplement name carried in the intent its PendingIntent
     * wraps.
     */
    private fun alarmNames() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .map { shadowOf(it.operation).savedIntent.getStringExtra(EXTRA_SUPPLEMENT_NAME) }

    // Room works on its own threads, so this waits in real time (waitUntil only moves the test clock).
    private fun await(condition: () -> Boolean) {
        // Up to 100 rounds of 50 ms, about five seconds, before failing with an AssertionError.
        repeat(100) {
            compose.waitForIdle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition not met")
    }

    /**
     * Top edge in root coordinates, used to check that an item sits below its section header.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun addEditAndDeleteLeaveTheAlarmsOfEnabledItems() {
        // Notification permission is granted up front, since the test expects reminder alarms to
        // be scheduled.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val db = Room.inMemoryDatabaseBuilder(app, NozioDatabase::class.java).build()
        val viewModel = SupplementsEditViewModel(SupplementRepository(db.supplementDao()), app)
        compose.setContent { SupplementsEditScreen(viewModel, onBack = {}) }
        // All four day-part sections start empty.
        compose.onAllNodesWithText("Keine Supplements in dieser Kategorie.").assertCountEquals(4)

        // Adds one item through the form with the time picker's preset time, then waits until its
        // alarm exists.
        fun add(name: String, dayPart: String) {
            compose.onNodeWithContentDescription("Supplement hinzufügen").performClick()
            compose.onNodeWithText("Name").performTextInput(name)
            compose.onNode(hasText(dayPart) and hasClickAction()).performClick()
            compose.onNodeWithText("Uhrzeit", substring = true).performClick()
            compose.onNodeWithText("Uhrzeit wählen").assertExists()
            // Accepts the preset. The texts below show 08:00 for Morgens and 18:00 for Abends, so
            // the preset follows the chosen day part.
            compose.onNodeWithText("OK").performClick()
            compose.onNodeWithText("Speichern").performClick()
            await { name in alarmNames() }
        }
        add("Vitamin D", "Morgens")
        add("Magnesium", "Abends")
        // The list follows the plan's own flow, which may arrive after the alarms.
        await { compose.onAllNodesWithText("Keine Supplements in dieser Kategorie.").fetchSemanticsNodes().size == 2 }
        compose.onNodeWithText("1 Kapsel · 18:00").assertExists()
        // Each item must lie between its own section header and the next one.
        assertTrue(top("Morgens") < top("Vitamin D") && top("Vitamin D") < top("Mittags"))
        assertTrue(top("Abends") < top("Magnesium") && top("Magnesium") < top("Nachts"))

        // Morgens comes first, so the first edit button belongs to Vitamin D; the toggle turns its
        // reminder off.
        compose.onAllNodesWithContentDescription("Supplement bearbeiten")[0].performClick()
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Speichern").performClick()
        // Only Vitamin D's alarm is cancelled; Magnesium's stays scheduled.
        await { alarmNames() == listOf("Magnesium") }
        await { compose.onAllNodesWithText("1 Kapsel · 08:00 · ohne Erinnerung").fetchSemanticsNodes().isNotEmpty() }

        // Deletes Vitamin D, which already has no alarm, so the alarm list must stay unchanged.
        compose.onAllNodesWithContentDescription("Supplement löschen")[0].performClick()
        compose.onNodeWithText("OK").performClick()
        await { compose.onAllNodesWithText("Vitamin D").fetchSemanticsNodes().isEmpty() }
        assertTrue(alarmNames() == listOf("Magnesium"))
        db.close()
    }
}

/*
 * Walks through the profile screen of the running app, against the application's database. Goal
 * history, weights and steps are seeded first. The test then edits and saves goals, checking the
 * per-date goal history. It saves today's weight without losing today's steps, reads trend and
 * chart values, and swipes the weekly step chart back one week. All reads go through waits,
 * because saves and recalculations finish asynchronously.
 */
package de.jalrevo.nozio.ui.profile

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.MainActivity
import de.jalrevo.nozio.NozioApplication
import de.jalrevo.nozio.data.local.DailyActivity
import de.jalrevo.nozio.data.repository.GoalTargets
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * The app uses the system clock, so "today" must be the real date here too.
     */
    private val today = LocalDate.now()

    /**
     * The helper waits up to 5 s for the text before returning its node, so callers can act on it
     * directly.
     */
    private fun text(value: String): SemanticsNodeInteraction {
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(value)).fetchSemanticsNodes().isNotEmpty() }
        return rule.onNodeWithText(value)
    }

    private fun pickDate(button: String, date: LocalDate) {
        // A substring match is used because the button label also carries a date.
        rule.onNodeWithText(button, substring = true).performScrollTo().performClick()
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
            .performTextInput(date.format(DateTimeFormatter.ofPattern("MMddyyyy")))
        rule.onNodeWithText("OK").performClick()
    }

    @Test
    fun goalsBodyMetricsAndStepWeeksAsTheUserSeesThem() {
        val app = ApplicationProvider.getApplicationContext<NozioApplication>()
        val dao = app.database.dailyActivityDao()
        val history = app.goalTargetHistoryRepository
        runBlocking {
            // The goals recorded three days ago are 2000 kcal. The test later shows that a new
            // save does not rewrite the days before it.
            history.upsertGoalsForDate(today.minusDays(3), GoalTargets(2000.0, 150.0, 66.7, 200.0))
            dao.upsert(DailyActivity(today.minusDays(14), 0, weightKg = 80.0))
            // Always in the previous week.
            dao.upsert(DailyActivity(today.minusDays(7), 12_345, weightKg = 79.2))
            dao.upsert(DailyActivity(today, 4_000))
        }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        rule.onNodeWithText("Profil").performClick()

        rule.onNodeWithText("Ziele bearbeiten").performClick()
        rule.onNodeWithText("Kalorienziel (kcal)").performTextReplacement("1800")
        rule.onNodeWithText("Abnehmen").performClick()
        pickDate("Startdatum", today)
        pickDate("Zieldatum", today.plusDays(70))
        rule.onNodeWithText("Zielgewicht (kg)").performScrollTo().performTextReplacement("75")
        // The plan of −0.5 kg a week and −550 kcal a day appears before saving, while the form is
        // still being edited.
        text("Geplant: -0,5 kg pro Woche")
        text("-550 kcal pro Tag")
        rule.onNodeWithText("Eigene").performScrollTo().performClick()
        // Protein and fat at 40 % each do not add up to 100 % with the remaining share, so saving
        // is refused. Setting fat to 20 % lets the save go through.
        rule.onNodeWithText("Protein (%)").performScrollTo().performTextReplacement("40")
        rule.onNodeWithText("Fett (%)").performScrollTo().performTextReplacement("40")
        rule.onNodeWithText("Speichern").performScrollTo().performClick()
        text("Die Anteile müssen zusammen 100 % ergeben.")
        rule.onNodeWithText("Gespeichert").assertDoesNotExist()
        rule.onNodeWithText("Fett (%)").performScrollTo().performTextReplacement("20")
        rule.onNodeWithText("Speichern").performScrollTo().performClick()
        text("Gespeichert")
        runBlocking {
            // The save records 1800 kcal from today on, while yesterday still resolves to the 2000
            // kcal recorded three days earlier.
            assertEquals(1800.0, history.observeGoalsForDate(today).first()!!.calorieGoal, 0.0)
            assertEquals(2000.0, history.observeGoalsForDate(today.minusDays(1)).first()!!.calorieGoal, 0.0)
        }
        rule.onNodeWithContentDescription("Zurück").performClick()
        // The edit screen is closed once no "Speichern" button remains.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Speichern")).fetchSemanticsNodes().isEmpty() }
        text("Geplant: -0,5 kg pro Woche")

        val list = rule.onNodeWithTag("profileList")
        list.performScrollToNode(hasText("Körperwerte speichern"))
        // The input uses a decimal comma, as the screen expects.
        rule.onNodeWithText("Gewicht heute (kg)").performTextInput("78,5")
        rule.onNodeWithText("Körperwerte speichern").performClick()
        text("Gewicht: 78,5 kg")
        // Saving the body values keeps today's 4,000 steps.
        runBlocking { assertEquals(4_000L, dao.getByDateNow(today)!!.steps) }
        // The trend runs from 80 kg to 78.5 kg. That leaves 3.5 kg at 0.75 kg a week, which rounds
        // up to 5 weeks.
        text("Trend: -1,5 kg im Zeitraum")
        text("Zielgewicht in etwa 5 Wochen")
        list.performScrollToNode(hasTestTag("bodyMetricsChart"))
        // A tap in the chart's centre selects the middle of the three weights, seven days back.
        rule.onNodeWithTag("bodyMetricsChart").performTouchInput { click(Offset(centerX, centerY)) }
        text("${today.minusDays(7).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))}: 79,2 kg")

        list.performScrollToNode(hasTestTag("weeklySteps"))
        // The current week holds only today's 4,000 steps. A swipe right goes to the previous week
        // with 12,345.
        text("Gesamt: 4.000 Schritte")
        rule.onNodeWithTag("weeklySteps").performTouchInput { swipeRight() }
        text("Gesamt: 12.345 Schritte")
    }
}

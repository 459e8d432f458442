package de.jalrevo.nozio

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NozioAppTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun tabsSelectTheirDestination() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        rule.onNodeWithText("Home").assertIsSelected()
        for (label in listOf("Meals", "Profil", "Einstellungen", "Home")) {
            rule.onNodeWithText(label).performClick()
            AppDestination.entries.forEach {
                if (it.label == label) rule.onNodeWithText(it.label).assertIsSelected()
                else rule.onNodeWithText(it.label).assertIsNotSelected()
            }
        }
    }

    @Test
    fun launchActionIsActedOnAndReset() {
        val intent = MainActivity.createIntent(ApplicationProvider.getApplicationContext(), WidgetLaunchAction.ADD_FOOD)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        rule.onNodeWithText("Lebensmittel suchen...").assertExists()
        rule.onNodeWithText("Home").performClick()
        rule.onNodeWithText("Lebensmittel suchen...").assertDoesNotExist()
        // Only a reset to NONE lets the same action arrive again as a change.
        controller.newIntent(intent)
        rule.onNodeWithText("Lebensmittel suchen...").assertExists()
    }
}

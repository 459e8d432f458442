/*
 * Renders NozioCardContainer with text from formatGermanInteger and checks it is displayed, so the
 * shared UI code is shown to compose under Robolectric.
 */
package de.jalrevo.nozio.ui.common

import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildSmokeTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun rendersCard() {
        rule.setContent { NozioCardContainer { Text(formatGermanInteger(12345)) } }
        // German formatting groups thousands with a dot.
        rule.onNodeWithText("12.345").assertIsDisplayed()
    }
}

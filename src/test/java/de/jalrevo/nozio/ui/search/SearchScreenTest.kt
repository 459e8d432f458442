/*
 * Drives the food search under Robolectric against a stub food server. It covers the
 * three-character minimum, mixing local and server results, quick add, and the barcode path into
 * product details. The first test launches MainActivity, which uses the application's own database
 * and reads the server URL from ServerSettings. The other two build SearchViewModel themselves on
 * an in-memory Room database. Every test waits for the screen to confirm the addition before it
 * reads back the stored diary entry and food.
 */
package de.jalrevo.nozio.ui.search

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.MainActivity
import de.jalrevo.nozio.NozioApplication
import de.jalrevo.nozio.StubServer
import de.jalrevo.nozio.WidgetLaunchAction
import de.jalrevo.nozio.data.local.DiaryEntry
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.data.local.NozioDatabase
import de.jalrevo.nozio.data.remote.OpenFoodFactsClient
import de.jalrevo.nozio.data.repository.DiaryRepository
import de.jalrevo.nozio.data.repository.FoodRepository
import de.jalrevo.nozio.data.repository.MealTemplateRepository
import de.jalrevo.nozio.ui.settings.ServerSettings
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    @get:Rule val rule = createComposeRule()
    /**
     * Gives the tests a URL that both the view model's client and the server setting point at.
     */
    @get:Rule val server = StubServer("food_server.py")

    /**
     * Only viewModel() and entries() use this database; the activity test writes to app.database
     * instead.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Context>(), NozioDatabase::class.java).build()

    @After fun close() = db.close()

    /**
     * The widget delegate does nothing here, so adding food refreshes no widget.
     */
    private fun viewModel() = SearchViewModel(
        FoodRepository(db.foodDao(), OpenFoodFactsClient({ server.url })),
        DiaryRepository(db.diaryDao()),
        MealTemplateRepository(db.mealTemplateDao(), db.diaryDao()),
        WidgetRefreshDelegate {},
    )

    /**
     * Blocks until the diary rows are read, so assertions see what the view model stored.
     */
    private fun entries(): List<DiaryEntry> = runBlocking { db.diaryDao().getAllRaw() }

    /**
     * Search and inserts finish asynchronously, so this polls for up to ten seconds until some
     * node contains the text as a substring.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun searchesLocalAndServerFoodsAndAddsOneToLunch() {
        val app = ApplicationProvider.getApplicationContext<NozioApplication>()
        // Set before launch because the activity takes its food server URL from this setting.
        ServerSettings.set(app, ServerSettings.KEY_FOOD_DATABASE_URL, server.url)
        runBlocking {
            app.database.foodDao().insert(FoodItem(name = "Apfelkuchen", caloriesPer100g = 250.0, proteinPer100g = 3.0, fatPer100g = 10.0, carbsPer100g = 35.0, source = FoodSource.CUSTOM))
        }
        // The ADD_FOOD launch action opens straight on the search field that the next line looks
        // up.
        ActivityScenario.launch<MainActivity>(MainActivity.createIntent(app, WidgetLaunchAction.ADD_FOOD)).use {
            val field = rule.onNode(hasSetTextAction())
            // Two characters are below the minimum, so no search runs and even the local match
            // stays hidden.
            field.performTextInput("ab")
            rule.waitForIdle()
            rule.onNodeWithText("Apfelkuchen").assertDoesNotExist()

            // Three characters start a search, which must show the server's Apfelmus next to the
            // local Apfelkuchen.
            field.performTextReplacement("apf")
            waitForText("Apfelmus")
            rule.onNodeWithText("Apfelkuchen").assertExists()
            rule.onNodeWithText("Apfelmus").performClick()
            waitForText("Portion (100 g)")
            // The unit is switched from portion to grams so that the 150 typed next means 150 g.
            rule.onNodeWithText("g").performClick()
            rule.onNode(hasSetTextAction() and hasText("Wert")).performTextReplacement("150")
            rule.onNode(hasText("Mahlzeit:", substring = true)).performClick()
            rule.onNodeWithText("Mittagessen").performClick()
            rule.onNodeWithText("Hinzufügen").performClick()

            waitForText("Apfelmus → Mittagessen")
            // 102 kcal for 150 g means about 68 kcal per 100 g, and 24 g carbs means about 16 g
            // per 100 g, rounded for display.
            rule.onNodeWithText("102 kcal · P 0 g · F 0 g · K 24 g").assertExists()
            val entry = runBlocking { app.database.diaryDao().getAllRaw() }.single()
            assertEquals(150.0, entry.amountInGrams, 0.0)
            assertEquals(MealType.LUNCH, entry.mealType)
            val stored = runBlocking { app.database.foodDao().getById(entry.foodItemId)!! }
            // A food chosen from the server results is stored locally with the SELF_HOSTED_OFF
            // source.
            assertEquals(FoodSource.SELF_HOSTED_OFF, stored.source)
            // The search had no image; picking the food looked it up by barcode.
            assertEquals("${server.url}/images/apfelmus.png", stored.imageUrl)

            // Clearing the query switches back to the recent page, where the food just added must
            // be listed.
            rule.onNodeWithContentDescription("Suche leeren").performClick()
            rule.onNodeWithText("Apfelmus").assertExists() // recent page
        }
    }

    @Test
    fun quickAddLogsTheEnteredCalories() {
        // The screen is composed directly, without an activity, on the in-memory database.
        rule.setContent { SearchScreen(viewModel(), onBack = {}) }
        rule.onNodeWithText("Quick Add").performClick()
        rule.onNode(hasSetTextAction() and hasText("Name")).performTextInput("Riegel")
        rule.onNode(hasSetTextAction() and hasText("Kalorien (kcal)")).performTextInput("250")
        rule.onNodeWithText("Hinzufügen").performClick()

        waitForText("250 kcal · P 0 g")
        val entry = entries().single()
        val food = runBlocking { db.foodDao().getById(entry.foodItemId)!! }
        assertEquals("Riegel", food.name)
        assertEquals(FoodSource.QUICK_ADD, food.source)
        // Quick add stores only a total, so calories per 100 g times the amount over 100 must give
        // back the entered 250 kcal.
        assertEquals(250.0, food.caloriesPer100g * entry.amountInGrams / 100.0, 0.0)
    }

    @Test
    fun scannedBarcodeOpensProductDetailsForTwoPortions() {
        val vm = viewModel()
        // One view model serves both screens, and a remembered flag swaps between them. The
        // product found by the scan on the search screen is therefore what the details screen
        // shows.
        rule.setContent {
            var details by remember { mutableStateOf(false) }
            if (details) ProductDetailsScreen(vm, onBack = { details = false }, onEditCustomFood = {})
            else SearchScreen(vm, onBack = {}, onOpenProductDetails = { details = true })
        }
        rule.onNodeWithContentDescription("Barcode scannen").performClick()
        // The barcode is typed into the manual entry dialog, so no camera is involved.
        rule.onNode(hasSetTextAction() and hasText("Barcode")).performTextInput("4000000000035")
        rule.onNodeWithText("Übernehmen").performClick()

        waitForText("Produktdetails")
        rule.onNodeWithText("Haferflocken kernig").assertExists()
        // Two portions give 80 g, so one portion here is 40 g.
        rule.onNodeWithText("2 Portion").performClick()
        rule.onNodeWithText("Menge (80 g)").assertExists()
        // 1560 kJ ÷ 4.184 ≈ 372.8 kcal per 100 g, and × 0.8 for 80 g ≈ 298.3, shown with a decimal
        // comma.
        rule.onNodeWithText("298,3 kcal").assertExists() // 1560 kJ per 100 g
        rule.onNodeWithText("Deutlicher Blutzuckeranstieg zu erwarten").assertExists()
        rule.onNodeWithText("Entspricht etwa 4,7 KE.").assertExists()
        rule.onNodeWithText("Hinzufügen").performScrollTo().performClick()

        waitForText("Haferflocken kernig → ")
        assertEquals(80.0, entries().single().amountInGrams, 0.0)
        // Adding the scanned product also saved it locally under its barcode.
        assertTrue(runBlocking { db.foodDao().getByBarcode("4000000000035") } != null)
    }
}

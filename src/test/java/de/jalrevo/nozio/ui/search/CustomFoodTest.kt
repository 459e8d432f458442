/*
 * Covers creating, editing and scanning custom foods in the running app. Stub vision and food
 * servers stand in for the remote services. Camera and gallery results are answered through
 * Robolectric's record of activities started for a result. Some tests start `MainActivity`
 * straight into adding food. Others render just the search screen or the form. Scanned values are
 * read back from the form fields and, where something is logged, checked against the diary entry's
 * kcal.
 */
package de.jalrevo.nozio.ui.search

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.MainActivity
import de.jalrevo.nozio.NozioApplication
import de.jalrevo.nozio.StubServer
import de.jalrevo.nozio.WidgetLaunchAction
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.ui.settings.ServerSettings
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomFoodTest {
    /**
     * The rule also hosts content set directly with `setContent`, which two tests use without
     * `MainActivity`.
     */
    @get:Rule val rule = createComposeRule()
    @get:Rule val vision = StubServer("vision_server.py")
    @get:Rule val foods = StubServer("food_server.py")

    private val app = ApplicationProvider.getApplicationContext<NozioApplication>()

    /**
     * The vision URL must be set before launch, and the intent starts the app straight in the
     * add-food flow.
     */
    private fun launch(): ActivityScenario<MainActivity> {
        ServerSettings.set(app, ServerSettings.KEY_VISION_SERVICE_URL, vision.url)
        return ActivityScenario.launch(MainActivity.createIntent(app, WidgetLaunchAction.ADD_FOOD))
    }

    private fun waitForText(text: String) =
        rule.waitUntil(15_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Inputs are found by their label text among the editable nodes.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    private fun fieldText(label: String) = field(label).fetchSemanticsNode().config[SemanticsProperties.EditableText].text

    /** Answers the activity the app started for a result (camera or gallery) as the host would. */
    private fun ActivityScenario<MainActivity>.answer(result: Intent) = onActivity {
        val shadow = shadowOf(it)
        // The most recent intent started for a result is answered with `RESULT_OK` and the given
        // data.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
    }

    /**
     * A small solid-colour bitmap is enough to stand in as a camera thumbnail or a gallery image.
     */
    private fun photo() = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }

    /** Taps [buttons], then "Kamera", and answers with [photo] as the host's camera would. */
    private fun ActivityScenario<MainActivity>.takePhotoAfter(vararg buttons: String) {
        // The camera permission is granted first, so tapping "Kamera" starts the capture directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        (buttons.toList() + "Kamera").forEach { rule.onNodeWithText(it).performClick() }
        // The bitmap goes in the "data" extra, where a camera capture returns its thumbnail.
        answer(Intent().putExtra("data", photo()))
    }

    /** The food of the one diary entry and the kcal the entry counts. */
    private fun loggedFoodAndKcal(): Pair<FoodItem, Double> = runBlocking {
        val entry = app.database.diaryDao().getAllRaw().single()
        val food = app.database.foodDao().getById(entry.foodItemId)!!
        // For example, 380 kcal per 100 g logged at 50 g counts as 190 kcal.
        food to food.caloriesPer100g * entry.amountInGrams / 100
    }

    private fun saveHaferriegel() {
        listOf("Name" to "Haferriegel", "Kalorien pro 100g" to "380", "Eiweiss pro 100g" to "8", "Kohlenhydrate pro 100g" to "60",
            "Davon Zucker pro 100g" to "20", "Fett pro 100g" to "9").forEach { (label, text) -> field(label).performTextInput(text) }
        // The click action is run through its semantics action rather than as a touch.
        rule.onNodeWithText("Produkt speichern").performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun createsHaferriegelOpensItsDetailsAndSavesAnEdit() {
        launch().use {
            rule.onNodeWithText("Eigenes Produkt").performClick()
            saveHaferriegel()

            waitForText("Produktdetails")
            rule.onNodeWithText("Haferriegel").assertExists()
            val food = runBlocking { app.database.foodDao().searchByName("Haferriegel") }.single()
            assertEquals(FoodSource.CUSTOM, food.source)
            // All five per-100 g values are stored as entered, and the food is stored as a custom
            // one.
            assertEquals(listOf(380.0, 8.0, 60.0, 20.0, 9.0), with(food) { listOf(caloriesPer100g, proteinPer100g, carbsPer100g, sugarPer100g, fatPer100g) })

            // Edited from a search result, the result row shows the saved values afterwards.
            rule.onNodeWithContentDescription("Zurueck").performClick()
            rule.onNode(hasSetTextAction()).performTextInput("hafer")
            waitForText("380 kcal / 100 g")
            rule.onNodeWithText("Haferriegel").performClick()
            // The last match is the search result row, not another node showing the same text.
            rule.onAllNodesWithText("380 kcal / 100 g").onLast().performClick()
            waitForText("Produktdetails")
            rule.onNodeWithContentDescription("Aktionen").performClick()
            rule.onNodeWithText("Bearbeiten").performClick()
            field("Kalorien pro 100g").performTextReplacement("390")
            rule.onNodeWithText("Änderungen speichern").performSemanticsAction(SemanticsActions.OnClick)
            waitForText("390 kcal")
            // The edit changes the stored food itself, and the result row shows 390 on return.
            assertEquals(390.0, runBlocking { app.database.foodDao().getById(food.id)!!.caloriesPer100g }, 0.0)
            rule.onNodeWithContentDescription("Zurueck").performClick()
            waitForText("390 kcal / 100 g")
        }
    }

    @Test
    fun whilePickingTheCreateSheetStoresTheFoodAndPicksIt() {
        // With the food server set, the search for "zzzz" finds nothing, so the screen offers to
        // create a custom product.
        ServerSettings.set(app, ServerSettings.KEY_FOOD_DATABASE_URL, foods.url)
        val vm = SearchViewModel(app.foodRepository, app.diaryRepository, app.mealTemplateRepository, app.widgetRefreshDelegate)
        var picked: FoodItem? = null
        rule.setContent { SearchScreen(vm, onBack = {}, onFoodPicked = { picked = it }) }
        rule.onNode(hasSetTextAction()).performTextInput("zzzz")
        waitForText("Eigenes Produkt anlegen")
        rule.onNodeWithText("Eigenes Produkt anlegen").performClick()
        saveHaferriegel()
        rule.waitUntil(15_000) { rule.waitForIdle(); picked != null } // idling runs the main looper
        assertEquals("Haferriegel" to FoodSource.CUSTOM, picked!!.name to picked!!.source)
        // The picked food equals the stored row, so it carries the database id given when it was
        // saved.
        assertEquals(picked, runBlocking { app.database.foodDao().getById(picked!!.id) })
    }

    @Test
    fun formKeepsSaveDisabledForSugarAboveCarbsAndForAnUnparsablePortion() {
        val initial = CustomFoodFormInitial("Haferriegel", caloriesPer100g = 380.0, proteinPer100g = 8.0, fatPer100g = 9.0, carbsPer100g = 60.0, sugarPer100g = 70.0)
        rule.setContent { CustomFoodForm(initial, isSubmitting = false, submitLabel = "Speichern", onSubmit = {}) }
        // Sugar at 70 g against 60 g of carbs shows the error and disables saving.
        rule.onNodeWithText("Zucker kann nicht hoeher als Kohlenhydrate sein.").assertExists()
        rule.onNodeWithText("Speichern").assertIsNotEnabled()

        field("Davon Zucker pro 100g").performTextReplacement("60") // equal to carbs is allowed
        rule.onNodeWithText("Zucker kann nicht hoeher als Kohlenhydrate sein.").assertDoesNotExist()
        rule.onNodeWithText("Speichern").assertIsEnabled()

        // "3x" cannot be parsed, so saving is disabled. "30,5" with a comma parses and enables it
        // again.
        field("Portionsmenge in g (optional)").performTextInput("3x")
        rule.onNodeWithText("Bitte eine gueltige Zahl eingeben (Komma oder Punkt).").assertExists()
        rule.onNodeWithText("Speichern").assertIsNotEnabled()
        field("Portionsmenge in g (optional)").performTextReplacement("30,5")
        rule.onNodeWithText("Speichern").assertIsEnabled()
    }

    @Test
    fun galleryImageGoesThroughTheNutritionScanIntoTheForm() {
        // The image is written as a JPEG in the cache, and its file URI is returned as if picked
        // from the gallery.
        val image = File(app.cacheDir, "label.jpg").apply { outputStream().use { photo().compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        launch().use { scenario ->
            rule.onNodeWithText("Eigenes Produkt").performClick()
            rule.onNodeWithText("Nährwertbild hochladen").performClick()
            rule.onNodeWithText("Galerie").performClick()
            scenario.answer(Intent().setData(Uri.fromFile(image)))

            waitForText("Erkannte Nährwerte prüfen")
            val kcal = fieldText("Kalorien (kcal)")
            val sugar = fieldText("Davon Zucker (g)")
            rule.onNodeWithText("In Eigenes Produkt übernehmen").performScrollTo().performClick()
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Erkannte Nährwerte prüfen")).fetchSemanticsNodes().isEmpty() }
            // Accepting the scan copies its kcal and sugar into the matching per-100 g fields of
            // the form.
            assertEquals(kcal, fieldText("Kalorien pro 100g"))
            assertEquals(sugar, fieldText("Davon Zucker pro 100g"))
        }
    }

    @Test
    fun quickAddScansALabelAndLogsItsValues() {
        launch().use { scenario ->
            scenario.takePhotoAfter("Quick Add", "Nährwerte scannen")

            waitForText("In Quick Add übernehmen")
            val kcal = fieldText("Kalorien (kcal)")
            rule.onNodeWithText("In Quick Add übernehmen").performScrollTo().performClick()
            waitForText("Hinzufügen")
            assertEquals(kcal, fieldText("Kalorien (kcal)"))
            rule.onNodeWithText("Hinzufügen").performClick()

            waitForText("Quick Add → ")
            // The logged entry's kcal equals the scanned value once the decimal comma is turned
            // into a point.
            assertEquals(kcal.replace(',', '.').toDouble(), loggedFoodAndKcal().second, 0.01)
        }
    }

    @Test
    fun foodPhotoThroughTheKiButtonOffersAFoodToAdd() {
        launch().use { scenario ->
            scenario.takePhotoAfter("KI", "Gross")

            waitForText("Zur Mahlzeit hinzufügen")
            val name = fieldText("Name")
            val kcal = fieldText("Kalorien (kcal)")
            rule.onNodeWithText("Zur Mahlzeit hinzufügen").performScrollTo().performClick()

            waitForText("Quick Add → ")
            val (food, loggedKcal) = loggedFoodAndKcal()
            // The logged food keeps the suggested name, and the entry counts the suggested kcal.
            assertEquals(name, food.name)
            assertEquals(kcal.replace(',', '.').toDouble(), loggedKcal, 0.01)
        }
    }
}

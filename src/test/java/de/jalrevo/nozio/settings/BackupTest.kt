/*
 * Runs backup flows through the real settings UI and through BackupRepository directly. It covers
 * upload and restore via file_storage_server.py, export and import through the document picker, a
 * restore that must keep meal-template ingredients, and the weekly worker's results and
 * scheduling. open() clicks each label in turn and waits for idle. waitFor() polls up to 10 s for
 * a substring, since result messages appear only later.
 */
package de.jalrevo.nozio.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import de.jalrevo.nozio.MainActivity
import de.jalrevo.nozio.NozioApplication
import de.jalrevo.nozio.StubServer
import de.jalrevo.nozio.data.backup.WeeklyBackupWorker
import de.jalrevo.nozio.data.local.DiaryEntry
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.local.MealTemplateEntity
import de.jalrevo.nozio.data.local.MealTemplateIngredientEntity
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.data.local.RecipeAmountUnit
import de.jalrevo.nozio.ui.settings.ServerSettings
import java.io.File
import java.nio.file.Files
import java.time.LocalDate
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
class BackupTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = rule.activity.application as NozioApplication
    /**
     * Each test instance gets a fresh temp directory. The file storage server keeps uploads there,
     * and the export test writes its file there too.
     */
    private val storage = Files.createTempDirectory("storage").toFile()

    private fun open(vararg labels: String) = labels.forEach {
        rule.onNodeWithText(it).performClick()
        rule.waitForIdle()
    }

    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * runBlocking lets the plain test methods call the suspending DAO.
     */
    private fun diaryCount() = runBlocking { app.database.diaryDao().getAllRaw().size }

    private fun addTwoDiaryEntries() = runBlocking {
        val foodId = app.database.foodDao().insert(FoodItem(name = "Apfel", caloriesPer100g = 52.0,
            proteinPer100g = 0.3, fatPer100g = 0.2, carbsPer100g = 14.0, source = FoodSource.CUSTOM))
        // Two entries of the same food, 150 g each, so the diary count can show whether a restore
        // brought both back.
        repeat(2) { app.database.diaryDao().insert(DiaryEntry(0, LocalDate.now(), MealType.LUNCH, foodId, 150.0)) }
    }

    @Test
    fun backUpNeedsSignInThenUploadsAndRestores() {
        // use stops the server when the block ends. The weekly test also stops it earlier, through
        // close().
        StubServer.start("file_storage_server.py", "--dir", storage.path).use { server ->
            ServerSettings.set(rule.activity, ServerSettings.KEY_BACKUP_SERVER_URL, server.url)
            // Backing up before signing in only shows a hint.
            open("Einstellungen", "Backup", "Jetzt sichern")
            waitFor("Bitte zuerst anmelden")
            open("Anmelden")
            // The entries are added after sign-in but before the backup, so the upload holds both.
            addTwoDiaryEntries()
            open("Jetzt sichern")
            waitFor("Backup gespeichert")

            // Deleting one entry makes the restore visible: the count goes from 1 back to 2.
            runBlocking { app.database.diaryDao().deleteById(app.database.diaryDao().getAllRaw().first().id) }
            open("Aus Backup laden", "Wiederherstellen")
            waitFor("Backup wiederhergestellt")
            assertEquals(2, diaryCount())
        }
    }

    /** Answers the document picker with [uri] as the host would. */
    private fun pick(uri: Uri) = shadowOf(rule.activity).run {
        // The export or import click starts an activity for a result. Answering that intent with
        // the chosen URI completes the picker flow without any picker UI.
        receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun exportedFileImportsIntoEmptiedApp() {
        addTwoDiaryEntries()
        // A file URI in the temp storage directory serves as both the export target and the import
        // source.
        val file = Uri.fromFile(File(storage, "export.json"))
        open("Einstellungen", "Backup", "Exportieren")
        pick(file)
        waitFor("Backup exportiert")
        // All foods are deleted before the import, and afterwards both diary entries must be back.
        runBlocking { app.database.foodDao().deleteAll() }
        open("Importieren")
        pick(file)
        waitFor("Backup importiert")
        assertEquals(2, diaryCount())
    }

    @Test
    fun restoreKeepsMealTemplateIngredients() = runBlocking {
        addTwoDiaryEntries()
        val dao = app.database.mealTemplateDao()
        val foodId = app.database.foodDao().getAll().single().id
        // Id 0 lets the DAO assign ids. The last assert reads the ingredients back by template id
        // and expects the same food id as before the restore.
        val templateId = dao.saveTemplate(MealTemplateEntity(0, "Obst", MealType.SNACK, 0, 0),
            listOf(MealTemplateIngredientEntity(0, 0, foodId, 0, 100.0, RecipeAmountUnit.GRAM)))
        // Restoring the app's own current backup must leave the ingredient pointing at the same
        // food.
        app.backupRepository.restoreBackupJson(app.backupRepository.createBackupJson())
        assertEquals(listOf(foodId), dao.getIngredientsWithFood(templateId).map { it.foodItemId })
    }

    @Test
    fun weeklyBackupRunsOnceAndIsScheduledWhenOn() {
        StubServer.start("file_storage_server.py", "--dir", storage.path).use { server ->
            ServerSettings.set(rule.activity, ServerSettings.KEY_BACKUP_SERVER_URL, server.url)
            val service = app.backupService
            val runOnce = { runBlocking { WeeklyBackupWorker.runBackupOnce(service, app.backupRepository) } }
            // Without sign-in the worker still reports success. The single file counted below is
            // therefore the signed-in run's upload.
            assertEquals(ListenableWorker.Result.success(), runOnce())
            service.signIn()
            assertEquals(ListenableWorker.Result.success(), runOnce())
            // Exactly one backup file exists in the signed-in user's folder.
            assertEquals(1, File(storage, "nutzer@nozio.local").list()!!.size)
            server.close()
            // With the server stopped, the worker asks to retry instead of failing.
            assertEquals(ListenableWorker.Result.retry(), runOnce())
        }
        // The test WorkManager must be in place before the toggle enqueues any work.
        WorkManagerTestInitHelper.initializeTestWorkManager(rule.activity)
        open("Einstellungen", "Backup", "Woechentliches Auto-Backup")
        // weekly_backup is the unique work name that the toggle enqueues under.
        val work = WorkManager.getInstance(rule.activity).getWorkInfosForUniqueWork("weekly_backup").get()
        assertEquals("ENQUEUED", work.single().state.name)
    }
}

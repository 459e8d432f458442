/*
 * Builds a backup of one food and one diary entry. It then feeds restore a string that is not JSON
 * and three damaged versions of that backup. Each attempt must fail and leave exactly the one
 * diary entry in place.
 */
package de.jalrevo.nozio.settings

import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.NozioApplication
import de.jalrevo.nozio.data.local.DiaryEntry
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.local.MealType
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackupRestoreErrorTest {
    private val app = ApplicationProvider.getApplicationContext<NozioApplication>()

    @Test
    fun unreadableOrFailingBackupsLeaveTheDataAsTheyWere() = runBlocking {
        val foodId = app.database.foodDao().insert(FoodItem(name = "Brot", caloriesPer100g = 250.0,
            proteinPer100g = 9.0, fatPer100g = 3.0, carbsPer100g = 45.0, source = FoodSource.CUSTOM))
        app.database.diaryDao().insert(DiaryEntry(0, LocalDate.now(), MealType.LUNCH, foodId, 80.0))
        // The backup is damaged below by plain text replacement, so each replaced key or value
        // must appear verbatim in this JSON.
        val backup = app.backupRepository.createBackupJson()
        listOf(
            "kein Backup",
            backup.replace("\"goalSettings\"", "\"settings\""),
            backup.replace("\"LUNCH\"", "\"BRUNCH\""),
            // a diary entry without its food fails inside the transaction, which is rolled back
            backup.replace("\"foodItemId\":$foodId", "\"foodItemId\":999"),
        ).forEach { json ->
            assertTrue(runCatching { app.backupRepository.restoreBackupJson(json) }.isFailure)
            // This runs after every attempt, so a failure that lost data shows at once.
            assertEquals(1, app.database.diaryDao().getAllRaw().size)
        }
    }
}

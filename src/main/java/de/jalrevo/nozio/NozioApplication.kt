/*
 * Serves as the app's single holder of shared objects: the Room database and each repository,
 * store and client are built lazily on first access and then reused for the life of the process.
 * The repositories share the one database through its DAOs. The network clients receive a function
 * that reads their server URL from ServerSettings instead of a fixed string.
 */
package de.jalrevo.nozio

import android.app.Application
import androidx.room.Room
import de.jalrevo.nozio.data.backup.BackupRepository
import de.jalrevo.nozio.data.backup.BackupService
import de.jalrevo.nozio.data.backup.DriveBackupService
import de.jalrevo.nozio.data.backup.DriveSignInService
import de.jalrevo.nozio.data.local.NozioDatabase
import de.jalrevo.nozio.data.remote.OpenFoodFactsClient
import de.jalrevo.nozio.data.remote.VisionClient
import de.jalrevo.nozio.data.repository.DiaryRepository
import de.jalrevo.nozio.data.repository.FoodRepository
import de.jalrevo.nozio.data.repository.GoalTargetHistoryRepository
import de.jalrevo.nozio.data.repository.MealTemplateRepository
import de.jalrevo.nozio.data.repository.SupplementRepository
import de.jalrevo.nozio.ui.settings.ServerSettings
import de.jalrevo.nozio.ui.settings.SharedPreferencesUserPreferencesStore
import de.jalrevo.nozio.ui.search.WidgetRefreshDelegate
import de.jalrevo.nozio.ui.settings.UserPreferencesStore
import de.jalrevo.nozio.widget.CalorieWidgetProvider

/**
 * Holds the app-wide database, repositories and stores; screens and workers reach them through
 * `context.applicationContext as NozioApplication`. Each is created on first use.
 */
class NozioApplication : Application() {
    val database: NozioDatabase by lazy {
        Room.databaseBuilder(this, NozioDatabase::class.java, "nozio.db").build()
    }
    val goalTargetHistoryRepository by lazy { GoalTargetHistoryRepository(database.goalTargetHistoryDao()) }
    val mealTemplateRepository by lazy { MealTemplateRepository(database.mealTemplateDao(), database.diaryDao()) }
    val supplementRepository by lazy { SupplementRepository(database.supplementDao()) }
    val userPreferencesStore: UserPreferencesStore by lazy { SharedPreferencesUserPreferencesStore(this) }
    val foodRepository by lazy { FoodRepository(database.foodDao(), OpenFoodFactsClient({ ServerSettings.foodDatabaseUrl(this) })) }
    val diaryRepository by lazy { DiaryRepository(database.diaryDao()) }
    val visionClient by lazy { VisionClient({ ServerSettings.visionServiceUrl(this) }) }
    /**
     * Not lazy, so it is created with the Application; the widget update runs only when the
     * delegate is invoked.
     */
    val widgetRefreshDelegate = WidgetRefreshDelegate { CalorieWidgetProvider.updateAll(this) }
    val backupService: BackupService by lazy {
        // The backup server URL is read once, when the service is first built, so later changes to
        // that setting are not seen by this instance.
        DriveBackupService(DriveSignInService(this), ServerSettings.backupServerUrl(this))
    }
    /**
     * Uses the same database, goal history repository and preferences store instances as the
     * screens do.
     */
    val backupRepository by lazy { BackupRepository(database, goalTargetHistoryRepository, userPreferencesStore) }
}

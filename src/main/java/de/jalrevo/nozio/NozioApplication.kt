package de.jalrevo.nozio

import android.app.Application
import androidx.room.Room
import de.jalrevo.nozio.data.local.NozioDatabase
import de.jalrevo.nozio.data.repository.GoalTargetHistoryRepository
import de.jalrevo.nozio.data.repository.MealTemplateRepository
import de.jalrevo.nozio.ui.settings.SharedPreferencesUserPreferencesStore
import de.jalrevo.nozio.ui.settings.UserPreferencesStore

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
    val userPreferencesStore: UserPreferencesStore by lazy { SharedPreferencesUserPreferencesStore(this) }
}

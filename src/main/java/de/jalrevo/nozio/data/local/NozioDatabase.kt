/*
 * Room database that lists every stored table and hands out one DAO per area, such as
 * SupplementDao, whose implementation Room provides.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Any change to these entities' columns needs a higher version and a migration where the database
 * is built, or Room refuses to open it. With exportSchema false, no schema file is written.
 */
@Database(
    entities = [
        FoodItem::class,
        DiaryEntry::class,
        DailyActivity::class,
        GoalTargetHistoryEntity::class,
        SupplementPlanItemEntity::class,
        SupplementIntakeEntity::class,
        MealTemplateEntity::class,
        MealTemplateIngredientEntity::class,
    ],
    version = 13,
    exportSchema = false,
)
@TypeConverters(Converters::class)
abstract class NozioDatabase : RoomDatabase() {
    abstract fun foodDao(): FoodDao

    abstract fun diaryDao(): DiaryDao

    abstract fun dailyActivityDao(): DailyActivityDao

    abstract fun goalTargetHistoryDao(): GoalTargetHistoryDao

    abstract fun supplementDao(): SupplementDao

    abstract fun supplementIntakeDao(): SupplementIntakeDao

    abstract fun mealTemplateDao(): MealTemplateDao
}

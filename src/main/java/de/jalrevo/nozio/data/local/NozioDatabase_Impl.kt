package de.jalrevo.nozio.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated
@Suppress(names = arrayOf("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"))
public class NozioDatabase_Impl : NozioDatabase() {
  private val foodDaoLazy: Lazy<FoodDao> = lazy {
    FoodDao_Impl(this)
  }

  private val diaryDaoLazy: Lazy<DiaryDao> = lazy {
    DiaryDao_Impl(this)
  }

  private val dailyActivityDaoLazy: Lazy<DailyActivityDao> = lazy {
    DailyActivityDao_Impl(this)
  }

  private val goalTargetHistoryDaoLazy: Lazy<GoalTargetHistoryDao> = lazy {
    GoalTargetHistoryDao_Impl(this)
  }

  private val supplementDaoLazy: Lazy<SupplementDao> = lazy {
    SupplementDao_Impl(this)
  }

  private val supplementIntakeDaoLazy: Lazy<SupplementIntakeDao> = lazy {
    SupplementIntakeDao_Impl(this)
  }

  private val mealTemplateDaoLazy: Lazy<MealTemplateDao> = lazy {
    MealTemplateDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(13,
        "7bca430f23cae6e639ee3e005470a072", "1c16a828a8861709cc7340fdebe30235") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `food_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `brand` TEXT, `caloriesPer100g` REAL NOT NULL, `proteinPer100g` REAL NOT NULL, `fatPer100g` REAL NOT NULL, `carbsPer100g` REAL NOT NULL, `sugarPer100g` REAL NOT NULL, `imageUrl` TEXT, `barcode` TEXT, `servingSize` TEXT, `servingQuantity` REAL, `packageSize` TEXT, `packageQuantity` REAL, `isFavorite` INTEGER NOT NULL, `source` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `diary_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `mealType` TEXT NOT NULL, `foodItemId` INTEGER NOT NULL, `amountInGrams` REAL NOT NULL, FOREIGN KEY(`foodItemId`) REFERENCES `food_items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_diary_entries_foodItemId` ON `diary_entries` (`foodItemId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_diary_entries_date` ON `diary_entries` (`date`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `daily_activity` (`date` TEXT NOT NULL, `steps` INTEGER NOT NULL, `weightKg` REAL, `bodyFatPercent` REAL, PRIMARY KEY(`date`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `goal_target_history` (`effectiveFromDate` TEXT NOT NULL, `calorieGoal` REAL NOT NULL, `proteinGoal` REAL NOT NULL, `fatGoal` REAL NOT NULL, `carbsGoal` REAL NOT NULL, PRIMARY KEY(`effectiveFromDate`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_goal_target_history_effectiveFromDate` ON `goal_target_history` (`effectiveFromDate`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `supplement_plan_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `dayPart` TEXT NOT NULL, `scheduledMinutesOfDay` INTEGER NOT NULL, `amountValue` REAL NOT NULL, `amountUnit` TEXT NOT NULL, `notificationEnabled` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_supplement_plan_items_scheduledMinutesOfDay` ON `supplement_plan_items` (`scheduledMinutesOfDay`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_supplement_plan_items_dayPart` ON `supplement_plan_items` (`dayPart`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `supplement_intakes` (`date` TEXT NOT NULL, `supplementId` INTEGER NOT NULL, `takenAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`date`, `supplementId`), FOREIGN KEY(`supplementId`) REFERENCES `supplement_plan_items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_supplement_intakes_supplementId` ON `supplement_intakes` (`supplementId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_supplement_intakes_date` ON `supplement_intakes` (`date`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `meal_templates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `defaultMealType` TEXT NOT NULL, `createdAtEpochMs` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `meal_template_ingredients` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` INTEGER NOT NULL, `foodItemId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `defaultAmountValue` REAL NOT NULL, `amountUnit` TEXT NOT NULL, FOREIGN KEY(`templateId`) REFERENCES `meal_templates`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`foodItemId`) REFERENCES `food_items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_template_ingredients_templateId` ON `meal_template_ingredients` (`templateId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_template_ingredients_foodItemId` ON `meal_template_ingredients` (`foodItemId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7bca430f23cae6e639ee3e005470a072')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `food_items`")
        connection.execSQL("DROP TABLE IF EXISTS `diary_entries`")
        connection.execSQL("DROP TABLE IF EXISTS `daily_activity`")
        connection.execSQL("DROP TABLE IF EXISTS `goal_target_history`")
        connection.execSQL("DROP TABLE IF EXISTS `supplement_plan_items`")
        connection.execSQL("DROP TABLE IF EXISTS `supplement_intakes`")
        connection.execSQL("DROP TABLE IF EXISTS `meal_templates`")
        connection.execSQL("DROP TABLE IF EXISTS `meal_template_ingredients`")
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit =
          dropFtsSyncTriggers(connection)

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsFoodItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFoodItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsFoodItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsFoodItems.put("brand", TableInfo.Column("brand", "TEXT", false, 0, null, 1))
        _columnsFoodItems.put("caloriesPer100g", TableInfo.Column("caloriesPer100g", "REAL", true,
            0, null, 1))
        _columnsFoodItems.put("proteinPer100g", TableInfo.Column("proteinPer100g", "REAL", true, 0,
            null, 1))
        _columnsFoodItems.put("fatPer100g", TableInfo.Column("fatPer100g", "REAL", true, 0, null,
            1))
        _columnsFoodItems.put("carbsPer100g", TableInfo.Column("carbsPer100g", "REAL", true, 0,
            null, 1))
        _columnsFoodItems.put("sugarPer100g", TableInfo.Column("sugarPer100g", "REAL", true, 0,
            null, 1))
        _columnsFoodItems.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1))
        _columnsFoodItems.put("barcode", TableInfo.Column("barcode", "TEXT", false, 0, null, 1))
        _columnsFoodItems.put("servingSize", TableInfo.Column("servingSize", "TEXT", false, 0, null,
            1))
        _columnsFoodItems.put("servingQuantity", TableInfo.Column("servingQuantity", "REAL", false,
            0, null, 1))
        _columnsFoodItems.put("packageSize", TableInfo.Column("packageSize", "TEXT", false, 0,
            null, 1))
        _columnsFoodItems.put("packageQuantity", TableInfo.Column("packageQuantity", "REAL", false,
            0, null, 1))
        _columnsFoodItems.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null,
            1))
        _columnsFoodItems.put("source", TableInfo.Column("source", "TEXT", true, 0, null, 1))
        val _foreignKeysFoodItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFoodItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFoodItems: TableInfo = TableInfo("food_items", _columnsFoodItems,
            _foreignKeysFoodItems, _indicesFoodItems)
        val _existingFoodItems: TableInfo = read(connection, "food_items")
        if (!_infoFoodItems.equals(_existingFoodItems)) {
          return ValidationResult(false, """
              |food_items(de.jalrevo.nozio.data.local.FoodItem).
              | Expected:
              |""".trimMargin() + _infoFoodItems + """
              |
              | Found:
              |""".trimMargin() + _existingFoodItems)
        }
        val _columnsDiaryEntries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDiaryEntries.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsDiaryEntries.put("date", TableInfo.Column("date", "TEXT", true, 0, null, 1))
        _columnsDiaryEntries.put("mealType", TableInfo.Column("mealType", "TEXT", true, 0, null, 1))
        _columnsDiaryEntries.put("foodItemId", TableInfo.Column("foodItemId", "INTEGER", true, 0,
            null, 1))
        _columnsDiaryEntries.put("amountInGrams", TableInfo.Column("amountInGrams", "REAL", true, 0,
            null, 1))
        val _foreignKeysDiaryEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysDiaryEntries.add(TableInfo.ForeignKey("food_items", "CASCADE", "NO ACTION",
            listOf("foodItemId"), listOf("id")))
        val _indicesDiaryEntries: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDiaryEntries.add(TableInfo.Index("index_diary_entries_foodItemId", false,
            listOf("foodItemId"), listOf("ASC")))
        _indicesDiaryEntries.add(TableInfo.Index("index_diary_entries_date", false, listOf("date"),
            listOf("ASC")))
        val _infoDiaryEntries: TableInfo = TableInfo("diary_entries", _columnsDiaryEntries,
            _foreignKeysDiaryEntries, _indicesDiaryEntries)
        val _existingDiaryEntries: TableInfo = read(connection, "diary_entries")
        if (!_infoDiaryEntries.equals(_existingDiaryEntries)) {
          return ValidationResult(false, """
              |diary_entries(de.jalrevo.nozio.data.local.DiaryEntry).
              | Expected:
              |""".trimMargin() + _infoDiaryEntries + """
              |
              | Found:
              |""".trimMargin() + _existingDiaryEntries)
        }
        val _columnsDailyActivity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDailyActivity.put("date", TableInfo.Column("date", "TEXT", true, 1, null, 1))
        _columnsDailyActivity.put("steps", TableInfo.Column("steps", "INTEGER", true, 0, null, 1))
        _columnsDailyActivity.put("weightKg", TableInfo.Column("weightKg", "REAL", false, 0, null,
            1))
        _columnsDailyActivity.put("bodyFatPercent", TableInfo.Column("bodyFatPercent", "REAL", false,
            0, null, 1))
        val _foreignKeysDailyActivity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDailyActivity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDailyActivity: TableInfo = TableInfo("daily_activity", _columnsDailyActivity,
            _foreignKeysDailyActivity, _indicesDailyActivity)
        val _existingDailyActivity: TableInfo = read(connection, "daily_activity")
        if (!_infoDailyActivity.equals(_existingDailyActivity)) {
          return ValidationResult(false, """
              |daily_activity(de.jalrevo.nozio.data.local.DailyActivity).
              | Expected:
              |""".trimMargin() + _infoDailyActivity + """
              |
              | Found:
              |""".trimMargin() + _existingDailyActivity)
        }
        val _columnsGoalTargetHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGoalTargetHistory.put("effectiveFromDate", TableInfo.Column("effectiveFromDate",
            "TEXT", true, 1, null, 1))
        _columnsGoalTargetHistory.put("calorieGoal", TableInfo.Column("calorieGoal", "REAL", true, 0,
            null, 1))
        _columnsGoalTargetHistory.put("proteinGoal", TableInfo.Column("proteinGoal", "REAL", true, 0,
            null, 1))
        _columnsGoalTargetHistory.put("fatGoal", TableInfo.Column("fatGoal", "REAL", true, 0, null,
            1))
        _columnsGoalTargetHistory.put("carbsGoal", TableInfo.Column("carbsGoal", "REAL", true, 0,
            null, 1))
        val _foreignKeysGoalTargetHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGoalTargetHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesGoalTargetHistory.add(TableInfo.Index("index_goal_target_history_effectiveFromDate",
            false, listOf("effectiveFromDate"), listOf("ASC")))
        val _infoGoalTargetHistory: TableInfo = TableInfo("goal_target_history",
            _columnsGoalTargetHistory, _foreignKeysGoalTargetHistory, _indicesGoalTargetHistory)
        val _existingGoalTargetHistory: TableInfo = read(connection, "goal_target_history")
        if (!_infoGoalTargetHistory.equals(_existingGoalTargetHistory)) {
          return ValidationResult(false, """
              |goal_target_history(de.jalrevo.nozio.data.local.GoalTargetHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoGoalTargetHistory + """
              |
              | Found:
              |""".trimMargin() + _existingGoalTargetHistory)
        }
        val _columnsSupplementPlanItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSupplementPlanItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsSupplementPlanItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsSupplementPlanItems.put("dayPart", TableInfo.Column("dayPart", "TEXT", true, 0, null,
            1))
        _columnsSupplementPlanItems.put("scheduledMinutesOfDay",
            TableInfo.Column("scheduledMinutesOfDay", "INTEGER", true, 0, null, 1))
        _columnsSupplementPlanItems.put("amountValue", TableInfo.Column("amountValue", "REAL", true,
            0, null, 1))
        _columnsSupplementPlanItems.put("amountUnit", TableInfo.Column("amountUnit", "TEXT", true, 0,
            null, 1))
        _columnsSupplementPlanItems.put("notificationEnabled",
            TableInfo.Column("notificationEnabled", "INTEGER", true, 0, null, 1))
        val _foreignKeysSupplementPlanItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSupplementPlanItems: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSupplementPlanItems.add(TableInfo.Index("index_supplement_plan_items_scheduledMinutesOfDay",
            false, listOf("scheduledMinutesOfDay"), listOf("ASC")))
        _indicesSupplementPlanItems.add(TableInfo.Index("index_supplement_plan_items_dayPart", false,
            listOf("dayPart"), listOf("ASC")))
        val _infoSupplementPlanItems: TableInfo = TableInfo("supplement_plan_items",
            _columnsSupplementPlanItems, _foreignKeysSupplementPlanItems, _indicesSupplementPlanItems)
        val _existingSupplementPlanItems: TableInfo = read(connection, "supplement_plan_items")
        if (!_infoSupplementPlanItems.equals(_existingSupplementPlanItems)) {
          return ValidationResult(false, """
              |supplement_plan_items(de.jalrevo.nozio.data.local.SupplementPlanItemEntity).
              | Expected:
              |""".trimMargin() + _infoSupplementPlanItems + """
              |
              | Found:
              |""".trimMargin() + _existingSupplementPlanItems)
        }
        val _columnsSupplementIntakes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSupplementIntakes.put("date", TableInfo.Column("date", "TEXT", true, 1, null, 1))
        _columnsSupplementIntakes.put("supplementId", TableInfo.Column("supplementId", "INTEGER",
            true, 2, null, 1))
        _columnsSupplementIntakes.put("takenAtEpochMs", TableInfo.Column("takenAtEpochMs", "INTEGER",
            true, 0, null, 1))
        val _foreignKeysSupplementIntakes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSupplementIntakes.add(TableInfo.ForeignKey("supplement_plan_items", "CASCADE",
            "NO ACTION", listOf("supplementId"), listOf("id")))
        val _indicesSupplementIntakes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSupplementIntakes.add(TableInfo.Index("index_supplement_intakes_supplementId", false,
            listOf("supplementId"), listOf("ASC")))
        _indicesSupplementIntakes.add(TableInfo.Index("index_supplement_intakes_date", false,
            listOf("date"), listOf("ASC")))
        val _infoSupplementIntakes: TableInfo = TableInfo("supplement_intakes",
            _columnsSupplementIntakes, _foreignKeysSupplementIntakes, _indicesSupplementIntakes)
        val _existingSupplementIntakes: TableInfo = read(connection, "supplement_intakes")
        if (!_infoSupplementIntakes.equals(_existingSupplementIntakes)) {
          return ValidationResult(false, """
              |supplement_intakes(de.jalrevo.nozio.data.local.SupplementIntakeEntity).
              | Expected:
              |""".trimMargin() + _infoSupplementIntakes + """
              |
              | Found:
              |""".trimMargin() + _existingSupplementIntakes)
        }
        val _columnsMealTemplates: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMealTemplates.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsMealTemplates.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsMealTemplates.put("defaultMealType", TableInfo.Column("defaultMealType", "TEXT", true,
            0, null, 1))
        _columnsMealTemplates.put("createdAtEpochMs", TableInfo.Column("createdAtEpochMs", "INTEGER",
            true, 0, null, 1))
        _columnsMealTemplates.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER",
            true, 0, null, 1))
        val _foreignKeysMealTemplates: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMealTemplates: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMealTemplates: TableInfo = TableInfo("meal_templates", _columnsMealTemplates,
            _foreignKeysMealTemplates, _indicesMealTemplates)
        val _existingMealTemplates: TableInfo = read(connection, "meal_templates")
        if (!_infoMealTemplates.equals(_existingMealTemplates)) {
          return ValidationResult(false, """
              |meal_templates(de.jalrevo.nozio.data.local.MealTemplateEntity).
              | Expected:
              |""".trimMargin() + _infoMealTemplates + """
              |
              | Found:
              |""".trimMargin() + _existingMealTemplates)
        }
        val _columnsMealTemplateIngredients: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMealTemplateIngredients.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsMealTemplateIngredients.put("templateId", TableInfo.Column("templateId", "INTEGER",
            true, 0, null, 1))
        _columnsMealTemplateIngredients.put("foodItemId", TableInfo.Column("foodItemId", "INTEGER",
            true, 0, null, 1))
        _columnsMealTemplateIngredients.put("position", TableInfo.Column("position", "INTEGER", true,
            0, null, 1))
        _columnsMealTemplateIngredients.put("defaultAmountValue",
            TableInfo.Column("defaultAmountValue", "REAL", true, 0, null, 1))
        _columnsMealTemplateIngredients.put("amountUnit", TableInfo.Column("amountUnit", "TEXT", true,
            0, null, 1))
        val _foreignKeysMealTemplateIngredients: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMealTemplateIngredients.add(TableInfo.ForeignKey("meal_templates", "CASCADE",
            "NO ACTION", listOf("templateId"), listOf("id")))
        _foreignKeysMealTemplateIngredients.add(TableInfo.ForeignKey("food_items", "CASCADE",
            "NO ACTION", listOf("foodItemId"), listOf("id")))
        val _indicesMealTemplateIngredients: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMealTemplateIngredients.add(TableInfo.Index("index_meal_template_ingredients_templateId",
            false, listOf("templateId"), listOf("ASC")))
        _indicesMealTemplateIngredients.add(TableInfo.Index("index_meal_template_ingredients_foodItemId",
            false, listOf("foodItemId"), listOf("ASC")))
        val _infoMealTemplateIngredients: TableInfo = TableInfo("meal_template_ingredients",
            _columnsMealTemplateIngredients, _foreignKeysMealTemplateIngredients,
            _indicesMealTemplateIngredients)
        val _existingMealTemplateIngredients: TableInfo = read(connection,
            "meal_template_ingredients")
        if (!_infoMealTemplateIngredients.equals(_existingMealTemplateIngredients)) {
          return ValidationResult(false, """
              |meal_template_ingredients(de.jalrevo.nozio.data.local.MealTemplateIngredientEntity).
              | Expected:
              |""".trimMargin() + _infoMealTemplateIngredients + """
              |
              | Found:
              |""".trimMargin() + _existingMealTemplateIngredients)
        }
        return ValidationResult(true, null)
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "food_items", "diary_entries",
        "daily_activity", "goal_target_history", "supplement_plan_items", "supplement_intakes",
        "meal_templates", "meal_template_ingredients")
  }

  public override fun clearAllTables() {
    super.performClear(true, "food_items", "diary_entries", "daily_activity", "goal_target_history",
        "supplement_plan_items", "supplement_intakes", "meal_templates", "meal_template_ingredients")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(FoodDao::class, FoodDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DiaryDao::class, DiaryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DailyActivityDao::class, DailyActivityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GoalTargetHistoryDao::class,
        GoalTargetHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SupplementDao::class, SupplementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SupplementIntakeDao::class,
        SupplementIntakeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MealTemplateDao::class, MealTemplateDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun foodDao(): FoodDao = foodDaoLazy.value

  public override fun diaryDao(): DiaryDao = diaryDaoLazy.value

  public override fun dailyActivityDao(): DailyActivityDao = dailyActivityDaoLazy.value

  public override fun goalTargetHistoryDao(): GoalTargetHistoryDao = goalTargetHistoryDaoLazy.value

  public override fun supplementDao(): SupplementDao = supplementDaoLazy.value

  public override fun supplementIntakeDao(): SupplementIntakeDao = supplementIntakeDaoLazy.value

  public override fun mealTemplateDao(): MealTemplateDao = mealTemplateDaoLazy.value
}

/*
 * Reads, saves and deletes meal templates through the template DAO, and turns a chosen set of
 * ingredient amounts into diary entries through the diary DAO. The summary flow rebuilds each
 * template's calorie total and name preview every time the template list emits, running one
 * ingredient query per template. Every amount is converted to grams by normalizeToGrams before
 * calories are summed or a diary entry is written. Portion and package amounts therefore depend on
 * the food's serving and package quantities.
 */
package de.jalrevo.nozio.data.repository

import de.jalrevo.nozio.data.local.DiaryDao
import de.jalrevo.nozio.data.local.DiaryEntry
import de.jalrevo.nozio.data.local.MealTemplateDao
import de.jalrevo.nozio.data.local.MealTemplateEntity
import de.jalrevo.nozio.data.local.MealTemplateIngredientEntity
import de.jalrevo.nozio.data.local.MealTemplateIngredientWithFood
import de.jalrevo.nozio.data.local.RecipeAmountUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Meal templates (a named list of foods with default amounts) and tracking one as diary entries.
 */
class MealTemplateRepository(
    private val mealTemplateDao: MealTemplateDao,
    private val diaryDao: DiaryDao,
) {
    fun observeSummaries(): Flow<List<MealTemplateSummary>> =
        mealTemplateDao.observeTemplates().map { templates ->
            templates.map { template ->
                val ingredients = mealTemplateDao.getIngredientsWithFood(template.id)
                MealTemplateSummary(
                    id = template.id,
                    name = template.name,
                    defaultMealType = template.defaultMealType,
                    totalCalories = ingredients.sumOf {
                        // Calories are the per-100 g value scaled by grams. For example, 200 kcal
                        // per 100 g at 2 portions of 30 g gives 2.0 × 60 = 120 kcal.
                        it.caloriesPer100g / 100.0 *
                            normalizeToGrams(it.defaultAmountValue, it.amountUnit, it.servingQuantity, it.packageQuantity)
                    },
                    ingredientPreview = ingredients.toIngredientPreview(),
                )
            }
        }

    suspend fun getDetail(id: Long): MealTemplateDetail? {
        // Returns null for an unknown id, and ingredients are only queried once the template
        // exists.
        val template = mealTemplateDao.getTemplate(id) ?: return null
        return MealTemplateDetail(
            id = template.id,
            name = template.name,
            defaultMealType = template.defaultMealType,
            ingredients = mealTemplateDao.getIngredientsWithFood(id).map { it.toDetail() },
        )
    }

    /**
     * An id of 0 creates the template. Ingredients are stored in list order.
     */
    suspend fun save(detail: MealTemplateDetail): Long {
        // Both timestamps get this same value here.
        val now = System.currentTimeMillis()
        // Ingredient rows carry detail.id as templateId, so for a new template they hold 0 when
        // passed to saveTemplate. Position is the list index, and the name is trimmed.
        return mealTemplateDao.saveTemplate(
            MealTemplateEntity(
                id = detail.id,
                name = detail.name.trim(),
                defaultMealType = detail.defaultMealType,
                createdAtEpochMs = now,
                updatedAtEpochMs = now,
            ),
            detail.ingredients.mapIndexed { index, ingredient ->
                MealTemplateIngredientEntity(
                    templateId = detail.id,
                    foodItemId = ingredient.foodItemId,
                    position = index,
                    defaultAmountValue = ingredient.defaultAmountValue,
                    amountUnit = ingredient.amountUnit,
                )
            },
        )
    }

    /**
     * Passes deletion straight to the DAO.
     */
    suspend fun delete(id: Long) = mealTemplateDao.deleteTemplate(id)

    /**
     * Writes one diary entry per ingredient, its amount converted to grams.
     */
    suspend fun trackMealTemplate(input: TrackMealTemplateInput): TrackMealTemplateResult {
        // Both checks run before any entry is built, so rejected input writes nothing.
        if (input.ingredients.isEmpty()) {
            return TrackMealTemplateResult.Error("Das Meal hat keine Zutaten.")
        }
        // One amount of zero or below rejects the whole meal, not just that ingredient.
        if (input.ingredients.any { it.amountValue <= 0.0 }) {
            return TrackMealTemplateResult.Error("Jede Menge muss größer als 0 sein.")
        }
        // Every entry shares the input's date and meal type.
        val entries = input.ingredients.map { ingredient ->
            DiaryEntry(
                date = input.date,
                mealType = input.mealType,
                foodItemId = ingredient.foodItemId,
                amountInGrams = normalizeToGrams(
                    ingredient.amountValue,
                    ingredient.amountUnit,
                    ingredient.servingQuantity,
                    ingredient.packageQuantity,
                ),
            )
        }
        // All entries go through a single insertAll call, and the success count equals the number
        // of ingredients.
        diaryDao.insertAll(entries)
        return TrackMealTemplateResult.Success(entries.size)
    }
}

/**
 * Milliliters count as grams one to one. Portions and packages multiply by the food's serving or
 * package quantity, or by 100 when that is null, so 1.5 packages with no package quantity give
 * 150.
 */
fun normalizeToGrams(
    amountValue: Double,
    amountUnit: RecipeAmountUnit,
    servingQuantity: Double?,
    packageQuantity: Double?,
): Double = when (amountUnit) {
    RecipeAmountUnit.GRAM,
    RecipeAmountUnit.MILLILITER,
    -> amountValue
    RecipeAmountUnit.PORTION -> amountValue * (servingQuantity ?: 100.0)
    RecipeAmountUnit.PACKAGE -> amountValue * (packageQuantity ?: 100.0)
}

/**
 * Copies the joined row into the detail type field by field.
 */
private fun MealTemplateIngredientWithFood.toDetail() = MealTemplateIngredientDetail(
    ingredientId = ingredientId,
    foodItemId = foodItemId,
    foodName = foodName,
    position = position,
    defaultAmountValue = defaultAmountValue,
    amountUnit = amountUnit,
    caloriesPer100g = caloriesPer100g,
    proteinPer100g = proteinPer100g,
    fatPer100g = fatPer100g,
    carbsPer100g = carbsPer100g,
    servingQuantity = servingQuantity,
    packageQuantity = packageQuantity,
)

/**
 * Joins up to three food names and adds a count of the rest, so five ingredients give "A, B, C
 * +2". An empty list gives null.
 */
private fun List<MealTemplateIngredientWithFood>.toIngredientPreview(): String? {
    if (isEmpty()) return null
    val names = take(3).map { it.foodName }
    val base = names.joinToString(", ")
    val extra = size - names.size
    return if (extra > 0) "$base +$extra" else base
}

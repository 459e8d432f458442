package de.jalrevo.nozio.data.repository

import de.jalrevo.nozio.data.local.MealTemplateDao
import de.jalrevo.nozio.data.local.MealTemplateIngredientWithFood
import de.jalrevo.nozio.data.local.RecipeAmountUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MealTemplateRepository(
    private val mealTemplateDao: MealTemplateDao,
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
                        it.caloriesPer100g / 100.0 *
                            normalizeToGrams(it.defaultAmountValue, it.amountUnit, it.servingQuantity, it.packageQuantity)
                    },
                    ingredientPreview = ingredients.toIngredientPreview(),
                )
            }
        }
}

fun normalizeToGrams(
    amountValue: Double,
    amountUnit: RecipeAmountUnit,
    servingQuantity: Double?,
    packageQuantity: Double?,
): Double = when (amountUnit) {
    // Milliliters count one-to-one as grams, with no density conversion.
    RecipeAmountUnit.GRAM,
    RecipeAmountUnit.MILLILITER,
    -> amountValue
    // A missing serving size counts as 100, so 2 portions become 200 g.
    RecipeAmountUnit.PORTION -> amountValue * (servingQuantity ?: 100.0)
    RecipeAmountUnit.PACKAGE -> amountValue * (packageQuantity ?: 100.0)
}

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

private fun List<MealTemplateIngredientWithFood>.toIngredientPreview(): String? {
    // An empty list gives null rather than an empty string.
    if (isEmpty()) return null
    // Lists at most three names, so five ingredients give "A, B, C +2".
    val names = take(3).map { it.foodName }
    val base = names.joinToString(", ")
    val extra = size - names.size
    return if (extra > 0) "$base +$extra" else base
}

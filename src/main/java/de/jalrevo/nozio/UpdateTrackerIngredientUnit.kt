/*
 * Function object that forwards an ingredient index and its chosen `RecipeAmountUnit` to
 * `MealsViewModel.updateTrackerIngredientUnit` as a two-argument callback.
 */
package de.jalrevo.nozio

import de.jalrevo.nozio.data.local.RecipeAmountUnit
import de.jalrevo.nozio.ui.meals.MealsViewModel

internal class UpdateTrackerIngredientUnit(
    private val viewModel: MealsViewModel
) : (Int, RecipeAmountUnit) -> Unit {
    override fun invoke(index: Int, unit: RecipeAmountUnit) {
        viewModel.updateTrackerIngredientUnit(index, unit)
    }
}

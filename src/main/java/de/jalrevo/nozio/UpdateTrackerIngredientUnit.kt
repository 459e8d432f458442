package de.jalrevo.nozio

import de.jalrevo.nozio.data.local.RecipeAmountUnit
import de.jalrevo.nozio.ui.meals.MealsViewModel

/**
 * Callable wrapper that forwards an ingredient index and unit to the view model.
 */
internal class UpdateTrackerIngredientUnit(
    private val viewModel: MealsViewModel
) : (Int, RecipeAmountUnit) -> Unit {
    override fun invoke(p1: Int, p2: RecipeAmountUnit) {
        viewModel.updateTrackerIngredientUnit(p1, p2)
    }
}

/*
 * Function object that passes an ingredient index and raw amount text to
 * `MealsViewModel.updateTrackerIngredientAmount`.
 */
package de.jalrevo.nozio

import de.jalrevo.nozio.ui.meals.MealsViewModel

internal class UpdateTrackerIngredientAmount(
    private val viewModel: MealsViewModel
) : (Int, String) -> Unit {
    override fun invoke(index: Int, amountText: String) {
        viewModel.updateTrackerIngredientAmount(index, amountText)
    }

}

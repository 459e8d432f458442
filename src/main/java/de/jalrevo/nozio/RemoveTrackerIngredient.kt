/*
 * Function object that forwards an ingredient index to `MealsViewModel.removeTrackerIngredient` as
 * an `(Int) -> Unit` callback.
 */
package de.jalrevo.nozio

import de.jalrevo.nozio.ui.meals.MealsViewModel

internal class RemoveTrackerIngredient(
    private val viewModel: MealsViewModel
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        viewModel.removeTrackerIngredient(index)
    }
}

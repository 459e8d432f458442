/*
 * Function object that forwards the selected `MealType` to `MealsViewModel.updateTrackerMealType`
 * as a single-argument callback.
 */
package de.jalrevo.nozio

import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.ui.meals.MealsViewModel

internal class UpdateTrackerMealType(
    private val viewModel: MealsViewModel
) : (MealType) -> Unit {
    override fun invoke(mealType: MealType) {
        viewModel.updateTrackerMealType(mealType)
    }

}

/*
 * Wraps `MealsViewModel.trackMeal` as a no-argument `() -> Unit` callback.
 */
package de.jalrevo.nozio

import de.jalrevo.nozio.ui.meals.MealsViewModel

internal class TrackMeal(
    private val viewModel: MealsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.trackMeal()
    }

}

/*
 * Wraps `MealsViewModel.closeTracker` as a no-argument function object for `() -> Unit` callbacks.
 */
package de.jalrevo.nozio

import de.jalrevo.nozio.ui.meals.MealsViewModel

internal class CloseTracker(
    private val viewModel: MealsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.closeTracker()
    }
}

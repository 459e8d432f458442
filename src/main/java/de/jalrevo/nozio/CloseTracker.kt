package de.jalrevo.nozio

import de.jalrevo.nozio.ui.meals.MealsViewModel

/**
 * Callable wrapper that closes the tracker through the view model.
 */
private class CloseTracker(
    private val viewModel: MealsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.closeTracker()
    }
}

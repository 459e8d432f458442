/*
 * Callback that starts custom food creation through the view model.
 */
package de.jalrevo.nozio.ui.search

internal class StartCreateCustomFoodAction(
    private val viewModel: SearchViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.startCreateCustomFood()
    }
}

/*
 * Wraps a SearchViewModel as a plain function value, so each submitted custom food input goes
 * straight to submitCustomFood.
 */
package de.jalrevo.nozio.ui.search

import de.jalrevo.nozio.data.repository.CustomFoodInput

internal class CreateCustomFoodCallback(
    private val viewModel: SearchViewModel
) : (CustomFoodInput) -> Unit {
    override fun invoke(customFoodInput: CustomFoodInput) {
        viewModel.submitCustomFood(customFoodInput)
    }
}

/*
 * Forwards each changed query string, unchanged, to the view model.
 */
package de.jalrevo.nozio.ui.search

internal class QueryChangeAction(
    private val viewModel: SearchViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onQueryChange(query)
    }
}

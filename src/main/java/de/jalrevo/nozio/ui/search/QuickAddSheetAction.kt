/*
 * Callback that asks the view model to show the quick-add sheet.
 */
package de.jalrevo.nozio.ui.search

internal class QuickAddSheetAction(
    private val viewModel: SearchViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.showQuickAddSheet()
    }
}

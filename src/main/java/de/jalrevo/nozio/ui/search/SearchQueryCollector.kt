package de.jalrevo.nozio.ui.search

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector-Verdrahtung für [SearchViewModel.searchQuery].
 * Erhält ausschließlich Query-Strings mit mindestens 3 Zeichen.
 */
internal class SearchQueryCollector(
    private val model: SearchViewModel,
) : FlowCollector<String> {

    /**
     * No length check here; every value that reaches this collector goes straight to
     * performSearch.
     */
    override suspend fun emit(query: String) {
        model.performSearch(query)
    }
}

/*
 * Wraps the upstream query flow so that collectors only receive strings of three or more
 * characters.
 */
package de.jalrevo.nozio.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowImpl für [SearchViewModel.searchQuery] — verhindert Suchen bei < 3 Zeichen.
 */
internal class MinLengthFilterFlow(
    private val upstream: Flow<String>,
) : Flow<String> {
    /**
     * Each collect call wraps its collector in a new MinLengthFilterCollector.
     */
    override suspend fun collect(collector: FlowCollector<String>) =
        upstream.collect(MinLengthFilterCollector(collector))
}

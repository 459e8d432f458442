package de.jalrevo.nozio.ui.search

import kotlinx.coroutines.flow.FlowCollector

/** FlowCollector-Filter: leitet nur Query-Strings mit mindestens 3 Zeichen weiter. */
internal class MinLengthFilterCollector(
    private val downstream: FlowCollector<String>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Shorter values are dropped: "ab" triggers nothing, while "abc" is passed downstream.
        if (value.length >= 3) downstream.emit(value)
    }
}

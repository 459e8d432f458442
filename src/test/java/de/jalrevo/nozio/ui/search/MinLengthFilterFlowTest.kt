/*
 * Checks that MinLengthFilterFlow drops the empty, one- and two-character queries and passes the
 * longer ones through in their original order.
 */
package de.jalrevo.nozio.ui.search

import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class MinLengthFilterFlowTest {
    @Test
    fun queriesShorterThanThreeCharactersSearchNothing() = runBlocking {
        assertEquals(listOf("apf", "apfe"), MinLengthFilterFlow(flowOf("", "a", "ab", "apf", "apfe")).toList())
    }
}

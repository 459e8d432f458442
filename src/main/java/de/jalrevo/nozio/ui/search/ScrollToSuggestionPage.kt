/*
 * Suspends until the pager has animated to the page at index.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToSuggestionPage(pagerState: PagerState, index: Int) =
    pagerState.animateScrollToPage(index)

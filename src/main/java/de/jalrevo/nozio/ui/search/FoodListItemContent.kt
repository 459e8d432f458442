/*
 * Renders one lazy-list row: the food entry at the given index, then a divider, with a click
 * handler that reports that food.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import de.jalrevo.nozio.data.local.FoodItem

internal class FoodListItemContent(
    private val items: List<Any>,
    private val onFoodSelection: (FoodItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index] as FoodItem
        // remember keeps the same click lambda across recompositions until the callback or item
        // changes.
        val onClick = remember(onFoodSelection, item) { { onFoodSelection(item) } }

        FoodSearchItem(
            food = item,
            onClick = onClick
        )
        HorizontalDivider()
    }
}

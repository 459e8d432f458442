/*
 * Draws one meal template row for a lazy list: the template at index, followed by a divider, with
 * a click handler that reports that template's id.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.jalrevo.nozio.data.repository.MealTemplateSummary

class MealTemplateItemContent(
    private val items: List<MealTemplateSummary>,
    private val onMealTemplateClick: (Long) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws.
        val template = items[index]
        // The handler captures template.id, so a new template or callback must rebuild it.
        val onClick = remember(onMealTemplateClick, template) { { onMealTemplateClick(template.id) } }
        MealTemplateSearchItem(template, onClick)
        HorizontalDivider()
    }
}

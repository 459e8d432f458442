package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import de.jalrevo.nozio.data.repository.MealTemplateSummary

/**
 * Draws one meal template row plus a divider. index must be a valid position in items.
 */
class MealTemplateItemContent(
    private val items: List<MealTemplateSummary>,
    private val onMealTemplateClick: (Long) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // Collect which parameters changed since the last composition
        var dirty = changed
        // If the caller left these bits unset, ask the composer whether scope changed: set 4 if it
        // did, 2 if not.
        if (changed and 6 == 0) {
            dirty =
                dirty or if (composer.changed(scope)) 4 else 2
        }
        // Same for index: set 32 if it changed, 16 if not.
        if (changed and 48 == 0) {
            dirty =
                dirty or if (composer.changed(index)) 32 else 16
        }
        // The body runs unless the masked bits are exactly 146. Otherwise the earlier output is
        // kept.
        if (composer.shouldExecute(
                dirty and 147 != 146,
                dirty and 1,
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }
            val template = items[index]
            composer.startReplaceGroup(1771366608)
            sourceInformation(
                composer,
                "CN(template)*917@41092L36,915@40973L185,919@41187L19:SearchScreen.kt#ibwmc5",
            )
            // Reuse the click handler unless the callback or the template changed
            sourceInformationMarkerStart(composer, 888428462, "CC(remember):SearchScreen.kt#9igjgp")
            // The handler captures template.id, so a new template or callback must rebuild it.
            // Otherwise a click would report the old id.
            val invalid = composer.changed(onMealTemplateClick) or composer.changed(template)
            var rememberedOnClick: Any? = composer.rememberedValue()
            // Composer.Empty means nothing has been stored yet, as on the first composition.
            if (invalid || rememberedOnClick === Composer.Empty) {
                rememberedOnClick = { onMealTemplateClick(template.id) }
                composer.updateRememberedValue(rememberedOnClick)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = rememberedOnClick as () -> Unit
            sourceInformationMarkerEnd(composer)
            MealTemplateSearchItem(template, onClick, composer, 0)
            HorizontalDivider(
                composer = composer,
                changed = 0,
            )
            // Closes the group opened above, and runs on every path that entered the body.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
                return
            }
        } else {
            // The row was skipped, so its existing output is left in place.
            composer.skipToGroupEnd()
        }
    }
}

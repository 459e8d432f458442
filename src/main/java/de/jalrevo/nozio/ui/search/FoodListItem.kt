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
import de.jalrevo.nozio.data.local.FoodItem

/**
 * Draws one food row plus a divider. index must be a valid position in items.
 */
class FoodListItem(
    private val items: List<FoodItem>,
    private val onFoodClick: (FoodItem) -> Unit,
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
        // If the caller left these bits unset, check scope: set 4 if it changed, 2 if not.
        if (changed and 6 == 0) {
            dirty =
                dirty or if (composer.changed(scope)) 4 else 2
        }
        // Same for index: set 32 if it changed, 16 if not.
        if (changed and 48 == 0) {
            dirty =
                dirty or if (composer.changed(index)) 32 else 16
        }
        // The body runs unless the masked bits are exactly 146, so unchanged rows are skipped.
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
            val food = items[index]
            composer.startReplaceGroup(-1114848508)
            sourceInformation(
                composer,
                "CN(food)*940@42271L21,938@42176L142,942@42343L19:SearchScreen.kt#ibwmc5",
            )
            // Reuse the click handler unless the callback or the food changed
            sourceInformationMarkerStart(composer, -1975622630, "CC(remember):SearchScreen.kt#9igjgp")
            // The handler captures food itself, so a new food or callback must rebuild it.
            // Otherwise the click passes a stale item.
            val invalid = composer.changed(onFoodClick) or composer.changed(food)
            var rememberedOnClick: Any? = composer.rememberedValue()
            // Composer.Empty means no handler has been stored yet.
            if (invalid || rememberedOnClick === Composer.Empty) {
                rememberedOnClick = { onFoodClick(food) }
                composer.updateRememberedValue(rememberedOnClick)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = rememberedOnClick as () -> Unit
            sourceInformationMarkerEnd(composer)
            FoodSearchItem(food, onClick, composer, 0)
            HorizontalDivider(
                composer = composer,
                changed = 0,
            )
            // Pairs with startReplaceGroup above. Both sit inside the body branch.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
                return
            }
        } else {
            // Skipped rows keep what they drew before.
            composer.skipToGroupEnd()
        }
    }
}

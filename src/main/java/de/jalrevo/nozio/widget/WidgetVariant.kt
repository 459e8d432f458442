/*
 * Pairs each widget size with its layout resource and the ring's diameter and stroke width in dp;
 * EXPANDED grows the ring from 84 to 136 dp.
 */
package de.jalrevo.nozio.widget

import de.jalrevo.nozio.R

enum class WidgetVariant(
    val layoutResId: Int,
    val ringSizeDp: Float,
    val ringStrokeWidthDp: Float
) {
    COMPACT(
        layoutResId = R.layout.widget_calorie_summary,
        ringSizeDp = 84f,
        ringStrokeWidthDp = 5f
    ),
    EXPANDED(
        layoutResId = R.layout.widget_calorie_summary_expanded,
        ringSizeDp = 136f,
        ringStrokeWidthDp = 8f
    )
}

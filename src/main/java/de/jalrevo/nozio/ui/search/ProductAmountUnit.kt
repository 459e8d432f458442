/*
 * Describes an amount unit by type, label and a multiplier that defaults to 1.0.
 */
package de.jalrevo.nozio.ui.search

internal data class ProductAmountUnit(
    val type: ProductAmountUnitType,
    val label: String,
    val multiplier: Double = 1.0
)

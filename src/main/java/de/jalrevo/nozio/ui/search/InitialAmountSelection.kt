/*
 * Pairs a starting amount with its AmountUnitType as one immutable value compared by equality.
 */
package de.jalrevo.nozio.ui.search

internal data class InitialAmountSelection(
    val amount: Double,
    val unitType: AmountUnitType,
)

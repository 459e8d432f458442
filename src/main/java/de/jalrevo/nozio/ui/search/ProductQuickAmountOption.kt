/*
 * Pairs a numeric amount with the ProductAmountUnit it is given in.
 */
package de.jalrevo.nozio.ui.search

internal data class ProductQuickAmountOption(
    val amount: Double,
    val unit: ProductAmountUnit
)

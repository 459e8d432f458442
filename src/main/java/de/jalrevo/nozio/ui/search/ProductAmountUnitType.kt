/*
 * The four kinds of unit a product amount can use, visible only within the module.
 */
package de.jalrevo.nozio.ui.search

internal enum class ProductAmountUnitType {
    GRAM,
    MILLILITER,
    PORTION,
    PACKAGE
}

/*
 * The units in which a meal template ingredient's default amount can be given.
 */
package de.jalrevo.nozio.data.local

/**
 * Unit of an ingredient amount in a meal template; normalizeToGrams turns it into grams.
 */
enum class RecipeAmountUnit {
    GRAM,
    MILLILITER,
    PORTION,
    PACKAGE
}

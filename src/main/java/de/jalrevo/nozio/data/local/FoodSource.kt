/*
 * Declares a fixed set of four constants that distinguish food sources.
 */
package de.jalrevo.nozio.data.local

enum class FoodSource {
    OPEN_FOOD_FACTS,
    SELF_HOSTED_OFF,
    CUSTOM,
    QUICK_ADD
}

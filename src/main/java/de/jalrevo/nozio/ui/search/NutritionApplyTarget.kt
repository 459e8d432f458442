/*
 * Enumerates three constants, with ordinals 0 to 2 in the order declared.
 */
package de.jalrevo.nozio.ui.search

enum class NutritionApplyTarget {
    QUICK_ADD,
    CUSTOM_FOOD,
    DIRECT_MEAL,
}

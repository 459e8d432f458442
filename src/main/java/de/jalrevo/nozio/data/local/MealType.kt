/*
 * The four meals that a diary entry or a meal template belongs to.
 */
package de.jalrevo.nozio.data.local

enum class MealType {
    BREAKFAST,
    LUNCH,
    DINNER,
    SNACK
}

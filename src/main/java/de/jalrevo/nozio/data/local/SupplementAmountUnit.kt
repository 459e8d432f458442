/*
 * The units of a supplement dose, each with its German display label.
 */
package de.jalrevo.nozio.data.local

/**
 * Stored by name in supplement_plan_items.amountUnit; label is the text shown to the user.
 */
enum class SupplementAmountUnit(val label: String) {
    CAPSULE("Kapsel"),
    TABLET("Tablette"),
    DROP("Tropfen"),
    MILLIGRAM("mg"),
    GRAM("g"),
    MILLILITER("ml"),
}

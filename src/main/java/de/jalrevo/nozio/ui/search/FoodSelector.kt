package de.jalrevo.nozio.ui.search

import de.jalrevo.nozio.data.local.FoodItem

/** Nutzer wählt ein Lebensmittel aus der Suchliste. Einträge mit Barcode, aber ohne imageUrl werden vorher einmalig per Barcode-Lookup nachgeladen. */
internal class FoodSelector(
    private val model: SearchViewModel,
    private val food: FoodItem,
) {
    suspend fun run() {
        // The lookup only runs when a barcode exists and no image is set. If it returns null, the
        // original item is used.
        val resolved = if (food.barcode.isNullOrBlank() || !food.imageUrl.isNullOrBlank()) {
            food
        } else {
            model.foodRepository.getFoodByBarcode(food.barcode) ?: food
        }
        model._uiState.value = model._uiState.value.copy(
            selectedFood = resolved,
            showAmountDialog = true,
            showMealTypePicker = false,
        )
    }
}

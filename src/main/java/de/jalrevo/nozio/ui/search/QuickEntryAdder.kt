/*
 * Logs manually typed nutrients as a new quick-add food in the diary for the selected date, then
 * resets the search screen. The steps run in order: store the food, add the entry, reload
 * suggestions, show a confirmation banner, refresh widgets. It writes SearchViewModel's query, UI
 * state and banner counter directly.
 */
package de.jalrevo.nozio.ui.search

import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.data.local.MealType
import kotlin.math.roundToInt

/** Schnell-Eintrag: manuelle Nährwerte erstellen, speichern und dem Tagebuch hinzufügen. */
internal class QuickEntryAdder(
    private val model: SearchViewModel,
    private val name: String?,
    private val calories: Double,
    private val protein: Double,
    private val fat: Double,
    private val carbs: Double,
    private val mealType: MealType,
) {
    suspend fun run() {
        // Null or blank names fall back to "Quick Add", and other names are trimmed, so "  Apfel "
        // becomes "Apfel".
        val entryName = name?.takeIf { it.isNotBlank() }?.trim() ?: "Quick Add"
        val quickAdd = FoodItem(
            name = entryName,
            caloriesPer100g = calories,
            proteinPer100g = protein,
            fatPer100g = fat,
            carbsPer100g = carbs,
            source = FoodSource.QUICK_ADD,
        )
        val stored = model.foodRepository.ensureFoodStored(quickAdd)
        // This must run after storing, because the entry references stored.id. Logging 100 g of a
        // per-100g item makes the logged totals equal the typed values.
        val entryId = model.diaryRepository.addEntry(
            date = model.selectedDate.value,
            mealType = mealType,
            foodItemId = stored.id,
            amountGrams = 100.0,
        )
        val suggestions = model.loadSuggestions()
        model._searchQuery.value = ""
        // This clears the query and closes the dialog. The banner takes the current nextBannerId
        // before the counter advances. Nutrients are rounded, so 52.5 kcal shows as 53.
        model._uiState.value = model._uiState.value.copy(
            query = "",
            foods = emptyList(),
            recentItems = suggestions.recent,
            frequentItems = suggestions.frequent,
            favoriteItems = suggestions.favorites,
            showQuickAddDialog = false,
            quickAddPrefill = null,
            confirmationState = AddConfirmationState(
                id = model.nextBannerId++,
                entryId = entryId,
                foodName = stored.name,
                mealType = mealType,
                targetMealType = null,
                calories = calories.roundToInt(),
                protein = protein.roundToInt(),
                fat = fat.roundToInt(),
                carbs = carbs.roundToInt(),
                source = AddConfirmationSource.QUICK_ADD,
            ),
        )
        model.widgetRefreshDelegate.refresh()
    }
}

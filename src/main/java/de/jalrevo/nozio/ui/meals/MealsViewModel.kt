package de.jalrevo.nozio.ui.meals

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.data.local.RecipeAmountUnit
import de.jalrevo.nozio.data.repository.MealTemplateDetail
import de.jalrevo.nozio.data.repository.MealTemplateIngredientDetail
import de.jalrevo.nozio.data.repository.MealTemplateRepository
import de.jalrevo.nozio.data.repository.MealTemplateSummary
import de.jalrevo.nozio.data.repository.TrackIngredientInput
import de.jalrevo.nozio.data.repository.TrackMealTemplateInput
import de.jalrevo.nozio.data.repository.TrackMealTemplateResult
import de.jalrevo.nozio.ui.common.formatGermanDecimal
import de.jalrevo.nozio.ui.search.parseDecimalInput
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * One ingredient being edited: its food and unit, and the amount as typed.
 */
data class MealIngredientRow(
    val detail: MealTemplateIngredientDetail,
    val amountText: String,
)

data class MealEditorState(
    val id: Long = 0,
    val name: String = "",
    val defaultMealType: MealType = MealType.BREAKFAST,
    val ingredients: List<MealIngredientRow> = emptyList(),
)

data class MealTrackerState(
    val templateName: String,
    val mealType: MealType,
    val ingredients: List<MealIngredientRow>,
    val errorMessage: String? = null,
)

data class MealsUiState(
    val editor: MealEditorState? = null,
    val tracker: MealTrackerState? = null,
    val message: String? = null,
)

/**
 * Template list, editor and tracker. One instance serves the meals screen and the tracker that
 * NozioApp hosts, so foods picked through search reach the open editor or tracker.
 */
class MealsViewModel(
    private val repository: MealTemplateRepository,
) : ViewModel() {
    val templates: StateFlow<List<MealTemplateSummary>> = repository.observeSummaries()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    private val _uiState = MutableStateFlow(MealsUiState())
    val uiState: StateFlow<MealsUiState> = _uiState.asStateFlow()

    fun openNewTemplate() {
        _uiState.update { it.copy(editor = MealEditorState()) }
    }

    fun editTemplate(id: Long) {
        viewModelScope.launch {
            val detail = repository.getDetail(id) ?: return@launch
            _uiState.update {
                it.copy(editor = MealEditorState(detail.id, detail.name, detail.defaultMealType, detail.ingredients.map { ingredient -> ingredient.toRow() }))
            }
        }
    }

    fun closeEditor() {
        _uiState.update { it.copy(editor = null) }
    }

    fun updateEditorName(name: String) = updateEditor { it.copy(name = name) }

    fun updateEditorMealType(mealType: MealType) = updateEditor { it.copy(defaultMealType = mealType) }

    fun addEditorIngredient(food: FoodItem) = updateEditor { it.copy(ingredients = it.ingredients + food.toRow()) }

    fun updateEditorIngredientAmount(index: Int, amountText: String) =
        updateEditor { it.copy(ingredients = it.ingredients.withAmount(index, amountText)) }

    fun updateEditorIngredientUnit(index: Int, unit: RecipeAmountUnit) =
        updateEditor { it.copy(ingredients = it.ingredients.withUnit(index, unit)) }

    fun removeEditorIngredient(index: Int) = updateEditor { it.copy(ingredients = it.ingredients.without(index)) }

    fun saveEditor() {
        val editor = _uiState.value.editor ?: return
        if (editor.name.isBlank()) return
        viewModelScope.launch {
            repository.save(
                MealTemplateDetail(editor.id, editor.name, editor.defaultMealType, editor.ingredients.map { it.resolved() }),
            )
            closeEditor()
        }
    }

    fun deleteTemplate(id: Long) {
        viewModelScope.launch {
            repository.delete(id)
            closeEditor()
        }
    }

    fun openTracker(id: Long) {
        viewModelScope.launch {
            val detail = repository.getDetail(id) ?: return@launch
            _uiState.update {
                it.copy(tracker = MealTrackerState(detail.name, detail.defaultMealType, detail.ingredients.map { ingredient -> ingredient.toRow() }))
            }
        }
    }

    fun closeTracker() {
        _uiState.update { it.copy(tracker = null) }
    }

    fun updateTrackerMealType(mealType: MealType) = updateTracker { it.copy(mealType = mealType) }

    fun addTrackerIngredient(food: FoodItem) = updateTracker { it.copy(ingredients = it.ingredients + food.toRow()) }

    fun updateTrackerIngredientAmount(index: Int, amountText: String) =
        updateTracker { it.copy(ingredients = it.ingredients.withAmount(index, amountText)) }

    fun updateTrackerIngredientUnit(index: Int, unit: RecipeAmountUnit) =
        updateTracker { it.copy(ingredients = it.ingredients.withUnit(index, unit)) }

    fun removeTrackerIngredient(index: Int) = updateTracker { it.copy(ingredients = it.ingredients.without(index)) }

    /**
     * Tracks the tracker's ingredients for today; an error stays in the open tracker.
     */
    fun trackMeal() {
        val tracker = _uiState.value.tracker ?: return
        viewModelScope.launch {
            val input = TrackMealTemplateInput(
                date = LocalDate.now(),
                mealType = tracker.mealType,
                ingredients = tracker.ingredients.map { row ->
                    val detail = row.resolved()
                    TrackIngredientInput(
                        foodItemId = detail.foodItemId,
                        amountValue = detail.defaultAmountValue,
                        amountUnit = detail.amountUnit,
                        servingQuantity = detail.servingQuantity,
                        packageQuantity = detail.packageQuantity,
                    )
                },
            )
            when (val result = repository.trackMealTemplate(input)) {
                is TrackMealTemplateResult.Success -> _uiState.update {
                    it.copy(tracker = null, message = "${result.trackedCount} Einträge hinzugefügt")
                }
                is TrackMealTemplateResult.Error -> updateTracker { it.copy(errorMessage = result.message) }
            }
        }
    }

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }

    private fun updateEditor(change: (MealEditorState) -> MealEditorState) {
        _uiState.update { state -> state.copy(editor = state.editor?.let(change)) }
    }

    private fun updateTracker(change: (MealTrackerState) -> MealTrackerState) {
        _uiState.update { state -> state.copy(tracker = state.tracker?.let(change)) }
    }
}

private fun MealTemplateIngredientDetail.toRow() = MealIngredientRow(this, formatGermanDecimal(defaultAmountValue))

private fun FoodItem.toRow() = MealTemplateIngredientDetail(
    ingredientId = 0,
    foodItemId = id,
    foodName = name,
    position = 0,
    defaultAmountValue = 100.0,
    amountUnit = RecipeAmountUnit.GRAM,
    caloriesPer100g = caloriesPer100g,
    proteinPer100g = proteinPer100g,
    fatPer100g = fatPer100g,
    carbsPer100g = carbsPer100g,
    servingQuantity = servingQuantity,
    packageQuantity = packageQuantity,
).toRow()

/**
 * The typed amount accepts a decimal comma; text that is no number counts as 0.
 */
private fun MealIngredientRow.resolved() =
    detail.copy(defaultAmountValue = amountText.parseDecimalInput() ?: 0.0)

private fun List<MealIngredientRow>.withAmount(index: Int, amountText: String) =
    mapIndexed { i, row -> if (i == index) row.copy(amountText = amountText) else row }

private fun List<MealIngredientRow>.withUnit(index: Int, unit: RecipeAmountUnit) =
    mapIndexed { i, row -> if (i == index) row.copy(detail = row.detail.copy(amountUnit = unit)) else row }

private fun List<MealIngredientRow>.without(index: Int) = filterIndexed { i, _ -> i != index }

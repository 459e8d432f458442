/*
 * Runs the food search screen: searching foods, picking one, logging it to the diary, and scanning
 * nutrition labels or food photos. All screen state is one SearchUiState in _uiState, changed only
 * through update, so the coroutines launched here each change just their own fields without losing
 * the others' writes. Query text goes into _searchQuery, and init collects that flow into
 * SearchQueryCollector. performSearch merges local and online results and drops any result that is
 * no longer current. Flags such as openProductDetails, openCreateCustomFood and
 * closeEditCustomFood are one-shot signals: the screen must call the matching on...Opened/Closed
 * method to reset each one, or it fires again. Image scans go through scanImage to the vision
 * service, and applyNutritionDraft sends the reviewed values where nutritionApplyTarget points.
 */
package de.jalrevo.nozio.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.data.remote.VisionClient
import de.jalrevo.nozio.data.remote.VisionFieldDto
import de.jalrevo.nozio.data.remote.VisionFoodAnalyzeRequestDto
import de.jalrevo.nozio.data.remote.VisionNutritionParseRequestDto
import de.jalrevo.nozio.data.repository.CustomFoodInput
import de.jalrevo.nozio.data.repository.DiaryRepository
import de.jalrevo.nozio.data.repository.FoodRepository
import de.jalrevo.nozio.data.repository.MealTemplateRepository
import de.jalrevo.nozio.data.repository.MealTemplateSummary
import java.io.IOException
import java.time.LocalDate
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Updates the home screen widgets after the diary changed. */
fun interface WidgetRefreshDelegate {
    /**
     * addSelectedFood calls this last, after the state update, so a slow refresh never delays the
     * banner.
     */
    suspend fun refresh()
}

enum class AddConfirmationSource { SEARCH, QUICK_ADD }

/** The banner shown after an entry was added; a new [id] restarts its display. */
data class AddConfirmationState(
    val id: Long,
    val entryId: Long,
    val foodName: String,
    val mealType: MealType,
    val targetMealType: MealType?,
    val calories: Int,
    val protein: Int,
    val fat: Int,
    val carbs: Int,
    val source: AddConfirmationSource,
)

/** Values the quick add dialog opens with. */
data class QuickAddPrefill(
    val name: String,
    val calories: Double,
    val protein: Double,
    val fat: Double,
    val carbs: Double,
)

/**
 * Groups the three lists from loadSuggestions so that they are copied into SearchUiState together
 * in a single update.
 */
data class SearchSuggestions(
    val recent: List<FoodItem>,
    val frequent: List<FoodItem>,
    val favorites: List<FoodItem>,
)

/**
 * selectedFood is shared by the amount dialog, product details, the favorite toggle and custom
 * food editing, so each of those acts on whichever food was selected last. query mirrors
 * _searchQuery for display, while foods, isSearching and error describe the latest search.
 */
data class SearchUiState(
    val query: String = "",
    val foods: List<FoodItem> = emptyList(),
    val isSearching: Boolean = false,
    val error: String? = null,
    val recentItems: List<FoodItem> = emptyList(),
    val frequentItems: List<FoodItem> = emptyList(),
    val favoriteItems: List<FoodItem> = emptyList(),
    val mealTemplates: List<MealTemplateSummary> = emptyList(),
    val selectedFood: FoodItem? = null,
    val showAmountDialog: Boolean = false,
    val showMealTypePicker: Boolean = false,
    val openProductDetails: Boolean = false,
    val openCreateCustomFood: Boolean = false,
    val showQuickAddDialog: Boolean = false,
    val quickAddPrefill: QuickAddPrefill? = null,
    val confirmationState: AddConfirmationState? = null,
    val isSubmittingCustomFood: Boolean = false,
    val prefillCustomFoodDraft: CustomFoodFormInitial? = null,
    val prefilledCustomFoodBarcode: String? = null,
    val isSavingCustomFoodEdit: Boolean = false,
    val closeEditCustomFood: Boolean = false,
    val showNutritionScannerSheet: Boolean = false,
    val isNutritionScanInFlight: Boolean = false,
    val nutritionApplyTarget: NutritionApplyTarget = NutritionApplyTarget.CUSTOM_FOOD,
    val nutritionScanResult: NutritionScanResult? = null,
    val showNutritionReviewSheet: Boolean = false,
    val foodPhotoPortion: PortionOption = PortionOption.MEDIUM,
)

/**
 * FoodSelector, QuickEntryAdder and SearchQueryCollector are built with this@SearchViewModel, so
 * the internal members here are reachable from them.
 */
class SearchViewModel(
    internal val foodRepository: FoodRepository,
    internal val diaryRepository: DiaryRepository,
    mealTemplateRepository: MealTemplateRepository,
    internal val widgetRefreshDelegate: WidgetRefreshDelegate,
    private val visionClient: VisionClient = VisionClient({ "" }),
) : ViewModel() {
    internal val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    // Kept apart from uiState so that the search pipeline reacts only to query text. performSearch
    // also compares against it to spot stale results.
    internal val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /** The diary date new entries go to. */
    internal val selectedDate = MutableStateFlow(LocalDate.now())

    // Grows by one per banner. dismissConfirmation matches on this id, so dismissing an older
    // banner cannot clear a newer one. Example: banner 3 is shown, then banner 4;
    // dismissConfirmation(3) leaves banner 4 in place.
    internal var nextBannerId = 0L

    // Starts three independent coroutines: a one-time suggestion load, a template observer that
    // lasts as long as viewModelScope, and the search pipeline.
    init {
        viewModelScope.launch {
            val suggestions = loadSuggestions()
            _uiState.update {
                it.copy(
                    recentItems = suggestions.recent,
                    frequentItems = suggestions.frequent,
                    favoriteItems = suggestions.favorites,
                )
            }
        }
        viewModelScope.launch {
            // This needs its own launch because collect suspends for as long as the repository
            // keeps emitting, which would block any code placed after it in the same coroutine.
            mealTemplateRepository.observeSummaries().collect { templates ->
                _uiState.update { it.copy(mealTemplates = templates) }
            }
        }
        // Every query change flows through MinLengthFilterFlow into SearchQueryCollector, which
        // holds this view model.
        viewModelScope.launch { MinLengthFilterFlow(searchQuery).collect(SearchQueryCollector(this@SearchViewModel)) }
    }

    // Makes three sequential repository calls, each capped at SUGGESTION_LIMIT (20). It runs at
    // startup and after every add, so the recent and frequent lists include the new entry.
    internal suspend fun loadSuggestions() = SearchSuggestions(
        recent = diaryRepository.getRecentlyAddedFoods(SUGGESTION_LIMIT),
        frequent = diaryRepository.getFrequentlyAddedFoods(SUGGESTION_LIMIT),
        favorites = foodRepository.getFavorites(SUGGESTION_LIMIT),
    )

    // At three or more characters, the current results stay visible and isSearching turns on if
    // the text changed or a search is already running. Shorter text clears results, spinner and
    // error at once. Example: typing "ap" empties foods; typing "app" sets isSearching while the
    // old list remains. Resending the same text leaves isSearching as it was.
    fun onQueryChange(query: String) {
        // This is computed before the assignment below, because afterwards the two values would
        // always be equal.
        val changed = query != _searchQuery.value
        _searchQuery.value = query
        _uiState.update {
            if (query.length >= 3) it.copy(query = query, isSearching = it.isSearching || changed)
            else it.copy(query = query, foods = emptyList(), isSearching = false, error = null)
        }
    }

    /** Local foods first, then the server's foods whose barcode is not stored yet. */
    internal suspend fun performSearch(query: String) {
        // Local search runs first. An IOException from the online search becomes null, so local
        // results still appear, alongside an error message. Other exceptions are not caught here.
        val local = foodRepository.searchByName(query)
        val online = try {
            foodRepository.searchOnline(query)
        } catch (e: IOException) {
            null
        }
        // Drops the result if the query changed during the awaits above. This way an older, slower
        // search cannot overwrite a newer query's results or stop its spinner.
        if (_searchQuery.value != query) return
        // Online foods whose barcode is already stored are removed, so the stored copy with its id
        // wins. Online foods without a barcode always pass. Example: local barcode 123 and online
        // barcodes 123 and 456 mean only the 456 food is appended.
        val storedBarcodes = local.mapNotNull { it.barcode }.toSet()
        val foods = local + online.orEmpty().filter { it.barcode == null || it.barcode !in storedBarcodes }
        // distinctBy keeps the first item for each foodKey, so local items stay ahead of online
        // ones, and repeated server items sharing a key collapse into one.
        _uiState.update {
            it.copy(
                foods = foods.distinctBy(::foodKey),
                isSearching = false,
                error = if (online == null) "Online-Suche nicht erreichbar" else null,
            )
        }
    }

    fun selectFood(food: FoodItem) {
        viewModelScope.launch { FoodSelector(this@SearchViewModel, food).run() }
    }

    fun dismissAmountDialog() {
        _uiState.update { it.copy(selectedFood = null, showAmountDialog = false) }
    }

    /** Opens the details of a food (from the add sheet). */
    fun openProductDetails(food: FoodItem) {
        // Closes the amount dialog so the details screen takes over. The screen then calls
        // onProductDetailsOpened to reset the one-shot flag.
        _uiState.update { it.copy(selectedFood = food, showAmountDialog = false, openProductDetails = true) }
    }

    fun onProductDetailsOpened() {
        _uiState.update { it.copy(openProductDetails = false) }
    }

    /** A scanned barcode opens its product (stored first, else from the server). */
    fun onBarcodeScanned(barcode: String) {
        viewModelScope.launch {
            val food = foodRepository.getFoodByBarcode(barcode)
            _uiState.update {
                // When nothing is found, only error is set; the previous selectedFood stays as it
                // was.
                if (food == null) it.copy(error = "Kein Produkt zum Barcode $barcode gefunden")
                else it.copy(selectedFood = food, openProductDetails = true, error = null)
            }
        }
    }

    /** Logs the selected food; the banner confirms it. */
    fun addSelectedFood(amountGrams: Double, mealType: MealType) {
        // The selection is read before launching, so if the dialog clears it while the coroutine
        // runs, this food is still logged.
        val food = _uiState.value.selectedFood ?: return
        viewModelScope.launch {
            // Server foods carry id 0. Storing them first gives the diary entry a real stored.id
            // to reference.
            val stored = foodRepository.ensureFoodStored(food)
            val entryId = diaryRepository.addEntry(selectedDate.value, mealType, stored.id, amountGrams)
            val suggestions = loadSuggestions()
            // Nutrient values are per 100 g, so the banner scales them by amountGrams / 100.
            // Example: 150 g of a food with 52 kcal per 100 g gives a factor of 1.5 and 78 kcal.
            val factor = amountGrams / 100.0
            _uiState.update {
                it.copy(
                    selectedFood = null,
                    showAmountDialog = false,
                    recentItems = suggestions.recent,
                    frequentItems = suggestions.frequent,
                    favoriteItems = suggestions.favorites,
                    confirmationState = AddConfirmationState(
                        id = nextBannerId++,
                        entryId = entryId,
                        foodName = stored.name,
                        mealType = mealType,
                        targetMealType = null,
                        calories = (stored.caloriesPer100g * factor).roundToInt(),
                        protein = (stored.proteinPer100g * factor).roundToInt(),
                        fat = (stored.fatPer100g * factor).roundToInt(),
                        carbs = (stored.carbsPer100g * factor).roundToInt(),
                        source = AddConfirmationSource.SEARCH,
                    ),
                )
            }
            widgetRefreshDelegate.refresh()
        }
    }

    /** Stores the food (server foods have no id yet) and hands it to [onPicked]. */
    fun pickFood(food: FoodItem, onPicked: (FoodItem) -> Unit) {
        // onPicked runs inside viewModelScope, on the main thread, and only after the food is
        // stored.
        viewModelScope.launch { onPicked(foodRepository.ensureFoodStored(food)) }
    }

    fun toggleFavorite() {
        val food = _uiState.value.selectedFood ?: return
        viewModelScope.launch {
            // The flip is based on the isFavorite of the copy returned by ensureFoodStored.
            // Favorites are then reloaded so the suggestion list matches the new state.
            val stored = foodRepository.ensureFoodStored(food)
            foodRepository.setFavorite(stored.id, !stored.isFavorite)
            val favorites = foodRepository.getFavorites(SUGGESTION_LIMIT)
            _uiState.update {
                it.copy(selectedFood = stored.copy(isFavorite = !stored.isFavorite), favoriteItems = favorites)
            }
        }
    }

    fun dismissConfirmation(id: Long) {
        _uiState.update { if (it.confirmationState?.id == id) it.copy(confirmationState = null) else it }
    }

    fun showQuickAddSheet() {
        _uiState.update { it.copy(showQuickAddDialog = true) }
    }

    fun dismissQuickAddSheet() {
        // The prefill is cleared so that the next open starts with empty fields.
        _uiState.update { it.copy(showQuickAddDialog = false, quickAddPrefill = null) }
    }

    fun addQuickEntry(name: String?, calories: Double, protein: Double, fat: Double, carbs: Double, mealType: MealType) {
        viewModelScope.launch { QuickEntryAdder(this@SearchViewModel, name, calories, protein, fat, carbs, mealType).run() }
    }

    fun startCreateCustomFood() {
        _uiState.update { it.copy(openCreateCustomFood = true) }
    }

    fun onCreateCustomFoodOpened() {
        _uiState.update { it.copy(openCreateCustomFood = false) }
    }

    /** Stores the food and opens its details. */
    fun submitCustomFood(input: CustomFoodInput) {
        // Set before launching so the form shows the busy state immediately. After saving, the
        // prefill fields are cleared and the new food opens in details.
        _uiState.update { it.copy(isSubmittingCustomFood = true) }
        viewModelScope.launch {
            val food = foodRepository.saveCustomFood(input)
            _uiState.update {
                it.copy(
                    isSubmittingCustomFood = false,
                    prefillCustomFoodDraft = null,
                    prefilledCustomFoodBarcode = null,
                    selectedFood = food,
                    openProductDetails = true,
                )
            }
        }
    }

    fun dismissCreateCustomFood() {
        _uiState.update { it.copy(prefillCustomFoodDraft = null, prefilledCustomFoodBarcode = null, nutritionScanResult = null, showNutritionReviewSheet = false) }
    }

    fun setPrefilledCustomFoodBarcode(barcode: String) {
        _uiState.update { it.copy(prefilledCustomFoodBarcode = barcode) }
    }

    /** Saves the selected custom food with [input]; the edit screen then closes. */
    fun saveEditedCustomFood(input: CustomFoodInput) {
        val food = _uiState.value.selectedFood ?: return
        _uiState.update { it.copy(isSavingCustomFoodEdit = true) }
        viewModelScope.launch {
            // Passes the selected food's id along with the input.
            val saved = foodRepository.saveCustomFood(input, food.id)
            // Swaps the saved copy, matched by id, into the search results and all three
            // suggestion lists so none of them keeps showing the old values.
            val replace = { foods: List<FoodItem> -> foods.map { if (it.id == saved.id) saved else it } }
            _uiState.update {
                it.copy(
                    isSavingCustomFoodEdit = false,
                    selectedFood = saved,
                    closeEditCustomFood = true,
                    foods = replace(it.foods),
                    recentItems = replace(it.recentItems),
                    frequentItems = replace(it.frequentItems),
                    favoriteItems = replace(it.favoriteItems),
                )
            }
        }
    }

    fun onEditCustomFoodClosed() {
        _uiState.update { it.copy(closeEditCustomFood = false) }
    }

    fun showNutritionScannerSheet(target: NutritionApplyTarget) {
        // Records the target so that applyNutritionDraft later knows where the scanned values go.
        _uiState.update { it.copy(showNutritionScannerSheet = true, nutritionApplyTarget = target) }
    }

    fun dismissNutritionScannerSheet() {
        _uiState.update { it.copy(showNutritionScannerSheet = false) }
    }

    /** An image for [target] is about to be picked. */
    fun prepareNutritionImageUpload(target: NutritionApplyTarget) {
        // Sets only the target, without opening the scanner sheet, for images chosen outside that
        // sheet.
        _uiState.update { it.copy(nutritionApplyTarget = target) }
    }

    fun setFoodPhotoPortion(portion: PortionOption) {
        _uiState.update { it.copy(foodPhotoPortion = portion) }
    }

    /** Nutrition label photo (base64 JPEG) → the vision service → the review sheet. */
    fun onNutritionImageCaptured(base64: String) = scanImage {
        // The answer fields are passed positionally, so their order must match
        // NutritionScanResult's parameters.
        val answer = visionClient.parseNutrition(VisionNutritionParseRequestDto(base64))
        NutritionScanResult(
            answer.fields.toNutritionFields(), answer.rawText, answer.productName, answer.brand,
            answer.servingSize, answer.servingQuantity, answer.servingCalories, answer.servingProtein,
            answer.servingCarbs, answer.servingFat, answer.servingSugar, answer.warnings,
        )
    }

    /** Food photo → the vision service → the food with its portion's values, offered to add to a meal. */
    fun onFoodPhotoReady(base64: String) {
        // The target is set before the scan so that applyNutritionDraft adds this result straight
        // to a meal.
        _uiState.update { it.copy(nutritionApplyTarget = NutritionApplyTarget.DIRECT_MEAL) }
        scanImage {
            // This is read inside the request, so the portion current when the scan starts is
            // sent. servingSize shows the portion's label, and servingQuantity takes the grams the
            // service returned.
            val portion = _uiState.value.foodPhotoPortion
            val answer = visionClient.analyzeFood(VisionFoodAnalyzeRequestDto(base64, portionSize = portion.value))
            NutritionScanResult(
                fields = answer.fields.toNutritionFields(),
                rawText = "",
                productName = answer.name,
                servingSize = portion.label,
                servingQuantity = answer.portionGrams,
                warnings = answer.warnings,
            )
        }
    }

    // Shared by both scans. On success it replaces the scan result, opens the review sheet and
    // closes the scanner sheet. On an IOException it keeps the old result, leaves an open scanner
    // sheet open and sets error. Other exceptions are not caught.
    private fun scanImage(request: suspend () -> NutritionScanResult) {
        _uiState.update { it.copy(isNutritionScanInFlight = true) }
        viewModelScope.launch {
            val result = try {
                request()
            } catch (e: IOException) {
                null
            }
            _uiState.update {
                it.copy(
                    isNutritionScanInFlight = false,
                    showNutritionScannerSheet = it.showNutritionScannerSheet && result == null,
                    nutritionScanResult = result ?: it.nutritionScanResult,
                    showNutritionReviewSheet = result != null,
                    error = if (result == null) "Bild konnte nicht ausgewertet werden." else it.error,
                )
            }
        }
    }

    fun dismissNutritionReviewSheet() {
        _uiState.update { it.copy(showNutritionReviewSheet = false) }
    }

    /** Applies the reviewed values to the target the scan was made for. */
    fun applyNutritionDraft(result: NutritionScanResult) {
        // Returns null when the scan lacks that field.
        val value = { key: NutritionFieldKey -> result.fields[key]?.value }
        // Quick add and meal entries count one serving where the label gives one.
        val calories = result.servingCalories ?: value(NutritionFieldKey.CALORIES) ?: 0.0
        val protein = result.servingProtein ?: value(NutritionFieldKey.PROTEIN) ?: 0.0
        val fat = result.servingFat ?: value(NutritionFieldKey.FAT) ?: 0.0
        val carbs = result.servingCarbs ?: value(NutritionFieldKey.CARBS) ?: 0.0
        // The review state is cleared first. The target is read afterwards, and that update leaves
        // it unchanged.
        _uiState.update { it.copy(showNutritionReviewSheet = false, nutritionScanResult = null) }
        when (_uiState.value.nutritionApplyTarget) {
            NutritionApplyTarget.QUICK_ADD -> _uiState.update {
                it.copy(showQuickAddDialog = true, quickAddPrefill = QuickAddPrefill(result.productName.orEmpty(), calories, protein, fat, carbs))
            }
            // The custom food form holds per-100 g values, so serving values are ignored here and
            // missing fields stay null instead of becoming 0.
            NutritionApplyTarget.CUSTOM_FOOD -> _uiState.update {
                it.copy(
                    prefillCustomFoodDraft = CustomFoodFormInitial(
                        name = result.productName.orEmpty(),
                        brand = result.brand.orEmpty(),
                        caloriesPer100g = value(NutritionFieldKey.CALORIES),
                        proteinPer100g = value(NutritionFieldKey.PROTEIN),
                        fatPer100g = value(NutritionFieldKey.FAT),
                        carbsPer100g = value(NutritionFieldKey.CARBS),
                        sugarPer100g = value(NutritionFieldKey.SUGAR),
                        servingSize = result.servingSize.orEmpty(),
                        servingQuantity = result.servingQuantity,
                    ),
                )
            }
            // productName is passed through unchanged, even when it is null, and the meal type
            // comes from resolveInitialMealType(null).
            NutritionApplyTarget.DIRECT_MEAL -> addQuickEntry(result.productName, calories, protein, fat, carbs, resolveInitialMealType(null))
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    private companion object {
        /**
         * Caps each of the recent, frequent and favorite lists.
         */
        const val SUGGESTION_LIMIT = 20
    }
}

/**
 * Looks up each NutritionFieldKey under its lowercased name, for example CALORIES under
 * "calories". Keys the service omits are left out of the result, and server keys without a
 * matching enum entry are ignored.
 */
private fun Map<String, VisionFieldDto>.toNutritionFields(): Map<NutritionFieldKey, NutritionFieldValue> =
    NutritionFieldKey.entries.mapNotNull { key ->
        get(key.name.lowercase())?.let { key to NutritionFieldValue(it.value, it.confidence, it.source) }
    }.toMap()

/** Stored foods by id; server foods (id 0) by barcode or name. */
internal fun foodKey(food: FoodItem): Any =
    if (food.id != 0L) food.id else "${food.source}:${food.barcode ?: food.name}"

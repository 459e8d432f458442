package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.repository.MealTemplateSummary
import kotlinx.coroutines.launch

private const val COLLAPSED_RESULT_COUNT = 5

/**
 * Food search (route search). With [onFoodPicked] it picks a food for the meal editor or tracker
 * instead of logging it: the picked food is stored and handed over.
 */
@Composable
fun SearchScreen(
    viewModel: SearchViewModel,
    onBack: () -> Unit,
    onOpenProductDetails: () -> Unit = {},
    onCreateCustomFood: () -> Unit = {},
    onMealTemplateClick: (Long) -> Unit = {},
    onAiClick: () -> Unit = {},
    onFoodPicked: ((FoodItem) -> Unit)? = null,
) {
    val state by viewModel.uiState.collectAsState()
    var showBarcodeScanner by remember { mutableStateOf(false) }
    val onFoodClick: (FoodItem) -> Unit = remember(viewModel, onFoodPicked) {
        if (onFoodPicked != null) { food -> viewModel.pickFood(food, onFoodPicked) } else viewModel::selectFood
    }

    LaunchedEffect(state.openProductDetails, state.selectedFood) {
        if (state.openProductDetails && state.selectedFood != null) {
            viewModel.onProductDetailsOpened()
            onOpenProductDetails()
        }
    }
    LaunchedEffect(state.openCreateCustomFood) {
        if (state.openCreateCustomFood) {
            viewModel.onCreateCustomFoodOpened()
            onCreateCustomFood()
        }
    }

    Scaffold(
        bottomBar = {
            state.confirmationState?.let { AddConfirmationBanner(it, onDismiss = { viewModel.dismissConfirmation(it.id) }) }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).statusBarsPadding()) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(end = 8.dp)) {
                IconButton(onClick = onBack, content = SearchScreenComposableSingletons.lambda2)
                OutlinedTextField(
                    value = state.query,
                    onValueChange = QueryChangeAction(viewModel),
                    placeholder = SearchScreenComposableSingletons.lambda4,
                    leadingIcon = SearchScreenComposableSingletons.lambda5,
                    trailingIcon = if (state.query.isNotEmpty()) {
                        { IconButton(onClick = { viewModel.onQueryChange("") }, content = SearchScreenComposableSingletons.lambda6) }
                    } else {
                        null
                    },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
                FilledIconButton(
                    onClick = { showBarcodeScanner = true },
                    modifier = Modifier.padding(start = 8.dp),
                    content = SearchScreenComposableSingletons.lambda7,
                )
                Button(onClick = onAiClick, modifier = Modifier.padding(start = 4.dp), content = { SearchScreenComposableSingletons.lambda8() })
            }
            if (onFoodPicked == null) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                ) {
                    OutlinedButton(onClick = QuickAddSheetAction(viewModel), modifier = Modifier.weight(1f), content = SearchScreenComposableSingletons.lambda16)
                    OutlinedButton(onClick = StartCreateCustomFoodAction(viewModel), modifier = Modifier.weight(1f), content = SearchScreenComposableSingletons.lambda17)
                }
            }
            if (state.isSearching) LinearProgressIndicator(Modifier.fillMaxWidth())
            state.error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
            }
            if (state.query.length >= 3) {
                SearchResults(state, viewModel, onFoodClick, onMealTemplateClick)
            } else {
                SuggestionPages(state, onFoodClick, onMealTemplateClick)
            }
        }
    }

    val selected = state.selectedFood
    if (state.showAmountDialog && selected != null) {
        AddFoodBottomSheet(
            food = selected,
            onDismiss = viewModel::dismissAmountDialog,
            onConfirm = viewModel::addSelectedFood,
            showMealTypePicker = state.showMealTypePicker,
            onOpenDetails = { viewModel.openProductDetails(selected) },
        )
    }
    if (state.showQuickAddDialog) {
        QuickAddDialog(
            prefill = state.quickAddPrefill,
            onDismiss = viewModel::dismissQuickAddSheet,
            onConfirm = viewModel::addQuickEntry,
        )
    }
    if (showBarcodeScanner) {
        BarcodeScannerBottomSheet(
            onDismiss = { showBarcodeScanner = false },
            onBarcodeScanned = { barcode ->
                showBarcodeScanner = false
                viewModel.onBarcodeScanned(barcode)
            },
        )
    }
}

@Composable
private fun SearchResults(
    state: SearchUiState,
    viewModel: SearchViewModel,
    onFoodClick: (FoodItem) -> Unit,
    onMealTemplateClick: (Long) -> Unit,
) {
    var showAll by remember(state.query) { mutableStateOf(false) }
    val templates = state.mealTemplates.filter { it.name.contains(state.query, ignoreCase = true) }
    val foods: List<Any> = if (showAll) state.foods else state.foods.take(COLLAPSED_RESULT_COUNT)
    val foodRow = remember(foods, onFoodClick) { FoodListItemContent(foods, onFoodClick) }
    LazyColumn(Modifier.fillMaxSize()) {
        mealTemplateItems(templates, onMealTemplateClick)
        @Suppress("UNCHECKED_CAST")
        items(
            count = foods.size,
            key = FoodKey({ foodKey(it as FoodItem) }, foods) as (Int) -> Any,
            contentType = FoodContentType(FoodNullLambda, foods),
        ) { index -> foodRow(this, index) }
        if (!showAll && state.foods.size > COLLAPSED_RESULT_COUNT) {
            item { TextButton(onClick = { showAll = true }, content = SearchScreenComposableSingletons.lambda15) }
        }
        if (state.foods.isEmpty() && !state.isSearching) {
            item {
                TextButton(
                    onClick = StartCreateCustomFoodAction(viewModel),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    content = SearchScreenComposableSingletons.lambda3,
                )
            }
        }
    }
}

private fun LazyListScope.mealTemplateItems(templates: List<MealTemplateSummary>, onClick: (Long) -> Unit) {
    val row = MealTemplateItemContent(templates, onClick)
    @Suppress("UNCHECKED_CAST")
    items(
        count = templates.size,
        key = MealTemplateKey({ "meal:" + (it as MealTemplateSummary).id }, templates) as (Int) -> Any,
        contentType = MealTemplateContentType(MealTemplateNullLambda, templates),
    ) { index -> row(this, index) }
}

private val suggestionTitles = listOf("Zuletzt", "Häufig", "Favoriten", "Meals")

@Composable
private fun SuggestionPages(
    state: SearchUiState,
    onFoodClick: (FoodItem) -> Unit,
    onMealTemplateClick: (Long) -> Unit,
) {
    val pagerState = rememberPagerState { suggestionTitles.size }
    val scope = rememberCoroutineScope()
    PrimaryTabRow(selectedTabIndex = pagerState.currentPage) {
        suggestionTitles.forEachIndexed { index, title ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = { scope.launch { scrollToSuggestionPage(pagerState, index) } },
                text = { Text(title) },
            )
        }
    }
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
        LazyColumn(Modifier.fillMaxSize()) {
            if (page == 3) {
                mealTemplateItems(state.mealTemplates, onMealTemplateClick)
                if (state.mealTemplates.isEmpty()) item(content = SearchScreenComposableSingletons.lambda14)
            } else {
                val foods: List<Any> = when (page) {
                    0 -> state.recentItems
                    1 -> state.frequentItems
                    else -> state.favoriteItems
                }
                val row = FoodListItemContent(foods, onFoodClick)
                items(
                    count = foods.size,
                    key = ItemKeyLookup({ foodKey(it as FoodItem) }, foods),
                    contentType = ItemContentTypeLookup(NullItemKey, foods),
                ) { index -> row(this, index) }
            }
        }
    }
}

@Composable
private fun AddConfirmationBanner(state: AddConfirmationState, onDismiss: () -> Unit) {
    Card(Modifier.fillMaxWidth().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 16.dp)) {
            Column(Modifier.weight(1f).padding(vertical = 12.dp)) {
                val title = if (state.source == AddConfirmationSource.QUICK_ADD) "Quick Add" else state.foodName
                Text("$title → ${(state.targetMealType ?: state.mealType).label}", style = MaterialTheme.typography.titleSmall)
                Text("${state.calories} kcal · P ${state.protein} g · F ${state.fat} g · K ${state.carbs} g")
            }
            IconButton(onClick = onDismiss) { Icon(Icons.Filled.Close, contentDescription = "Schließen") }
        }
    }
}

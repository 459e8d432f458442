package de.jalrevo.nozio.ui.search

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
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
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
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
    onFoodPicked: ((FoodItem) -> Unit)? = null,
) {
    val state by viewModel.uiState.collectAsState()
    var showBarcodeScanner by remember { mutableStateOf(false) }
    val onFoodClick: (FoodItem) -> Unit = remember(viewModel, onFoodPicked) {
        if (onFoodPicked != null) { food -> viewModel.pickFood(food, onFoodPicked) } else viewModel::selectFood
    }

    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    var showCreateSheet by remember { mutableStateOf(false) }
    var imageTarget by remember { mutableStateOf<ImageInputTarget?>(null) }

    LaunchedEffect(state.openProductDetails, state.selectedFood) {
        val food = state.selectedFood
        if (state.openProductDetails && food != null) {
            viewModel.onProductDetailsOpened()
            // While picking, the opened food (scanned or just created) is the pick.
            if (onFoodPicked != null) viewModel.pickFood(food, onFoodPicked) else onOpenProductDetails()
        }
    }
    LaunchedEffect(state.openCreateCustomFood) {
        if (state.openCreateCustomFood) {
            viewModel.onCreateCustomFoodOpened()
            if (onFoodPicked != null) showCreateSheet = true else onCreateCustomFood()
        }
    }

    val previewLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        val target = imageTarget
        imageTarget = null
        if (bitmap != null && target != null) scope.launch(block = CameraImageUploader(snackbarHostState, target, viewModel, bitmap))
    }
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val target = imageTarget
        imageTarget = null
        if (uri != null) scope.launch { handlePickedImage(snackbarHostState, target, viewModel, context, uri) }
    }
    fun startCamera() {
        try {
            previewLauncher.launch(null)
        } catch (_: Exception) {
            imageTarget = null
            scope.launch(block = CameraStartFailedSnackbar(snackbarHostState))
        }
    }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            startCamera()
        } else {
            imageTarget = null
            scope.launch(block = CameraPermissionSnackbar(snackbarHostState))
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        bottomBar = {
            state.confirmationState?.let { AddConfirmationBanner(it, onDismiss = { viewModel.dismissConfirmation(it.id) }) }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).statusBarsPadding()) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(end = 8.dp)) {
                IconButton(onClick = onBack, content = SearchScreenComposableSingletons.backIcon)
                OutlinedTextField(
                    value = state.query,
                    onValueChange = QueryChangeAction(viewModel),
                    placeholder = SearchScreenComposableSingletons.searchPlaceholder,
                    leadingIcon = SearchScreenComposableSingletons.searchIcon,
                    trailingIcon = if (state.query.isNotEmpty()) {
                        { IconButton(onClick = { viewModel.onQueryChange("") }, content = SearchScreenComposableSingletons.clearSearchIcon) }
                    } else {
                        null
                    },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
                FilledIconButton(
                    onClick = { showBarcodeScanner = true },
                    modifier = Modifier.padding(start = 8.dp),
                    content = SearchScreenComposableSingletons.scanBarcodeIcon,
                )
                Button(onClick = { imageTarget = ImageInputTarget.FOOD_PHOTO }, modifier = Modifier.padding(start = 4.dp), content = { SearchScreenComposableSingletons.foodPhotoButtonContent() })
            }
            if (onFoodPicked == null) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                ) {
                    OutlinedButton(onClick = QuickAddSheetAction(viewModel), modifier = Modifier.weight(1f), content = SearchScreenComposableSingletons.quickAddButtonContent)
                    OutlinedButton(onClick = StartCreateCustomFoodAction(viewModel), modifier = Modifier.weight(1f), content = SearchScreenComposableSingletons.customFoodButtonContent)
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
            onScanNutrition = {
                viewModel.dismissQuickAddSheet()
                viewModel.prepareNutritionImageUpload(NutritionApplyTarget.QUICK_ADD)
                imageTarget = ImageInputTarget.NUTRITION_QUICK
            },
            onConfirm = viewModel::addQuickEntry,
        )
    }
    // Image source for the food photo (KI) or a nutrition label: the host's camera or gallery.
    val target = imageTarget
    if (target != null) {
        AlertDialog(
            onDismissRequest = { imageTarget = null },
            icon = SearchScreenComposableSingletons.imageSourceDialogIcon,
            title = SearchScreenComposableSingletons.imageSourceDialogTitle,
            text = {
                Column {
                    SearchScreenComposableSingletons.imageSourceDialogText()
                    if (target == ImageInputTarget.FOOD_PHOTO) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            PortionOption.entries.forEach { portion ->
                                FilterChip(
                                    selected = state.foodPhotoPortion == portion,
                                    onClick = { viewModel.setFoodPhotoPortion(portion) },
                                    label = { Text(portion.label) },
                                )
                            }
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        if (granted) startCamera() else permissionLauncher.launch(Manifest.permission.CAMERA)
                    },
                    content = SearchScreenComposableSingletons.cameraButtonContent,
                )
            },
            dismissButton = {
                TextButton(onClick = { galleryLauncher.launch("image/*") }, content = SearchScreenComposableSingletons.galleryButtonContent)
            },
        )
    }
    if (state.showNutritionScannerSheet) {
        NutritionScannerBottomSheet(
            isProcessing = state.isNutritionScanInFlight,
            onDismiss = { if (!state.isNutritionScanInFlight) viewModel.dismissNutritionScannerSheet() },
            onImageCaptured = viewModel::onNutritionImageCaptured,
        )
    }
    state.nutritionScanResult?.let { result ->
        if (state.showNutritionReviewSheet) {
            NutritionReviewBottomSheet(
                result = result,
                primaryButtonText = when (state.nutritionApplyTarget) {
                    NutritionApplyTarget.QUICK_ADD -> "In Quick Add übernehmen"
                    NutritionApplyTarget.CUSTOM_FOOD -> "In Eigenes Produkt übernehmen"
                    NutritionApplyTarget.DIRECT_MEAL -> "Zur Mahlzeit hinzufügen"
                },
                onDismiss = viewModel::dismissNutritionReviewSheet,
                onAccept = viewModel::applyNutritionDraft,
            )
        }
    }
    if (showCreateSheet) {
        CreateCustomFoodBottomSheet(viewModel, state, snackbarHostState) {
            showCreateSheet = false
            viewModel.dismissCreateCustomFood()
        }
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
            item { TextButton(onClick = { showAll = true }, content = SearchScreenComposableSingletons.showAllResultsButtonLabel) }
        }
        if (state.foods.isEmpty() && !state.isSearching) {
            item {
                TextButton(
                    onClick = StartCreateCustomFoodAction(viewModel),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    content = SearchScreenComposableSingletons.createCustomFoodButtonLabel,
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
                if (state.mealTemplates.isEmpty()) item(content = SearchScreenComposableSingletons.noMealTemplatesText)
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

package de.jalrevo.nozio.ui.meals

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import de.jalrevo.nozio.data.local.MealType
import de.jalrevo.nozio.data.local.RecipeAmountUnit
import de.jalrevo.nozio.ui.common.solidSelectionChipColors
import de.jalrevo.nozio.ui.icons.LocalIconSet
import de.jalrevo.nozio.ui.theme.expressiveTopAppBarColors

/**
 * Route `meals`: the template list, or the editor while one is open. [onPickIngredient] opens the
 * search that returns a food to the editor.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MealsScreen(
    viewModel: MealsViewModel,
    onPickIngredient: () -> Unit,
) {
    val templates by viewModel.templates.collectAsState()
    val state by viewModel.uiState.collectAsState()
    val editor = state.editor
    if (editor != null) {
        BackHandler(onBack = viewModel::closeEditor)
        MealEditor(editor, viewModel, onPickIngredient)
        return
    }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Meine Meals") }, colors = expressiveTopAppBarColors()) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = viewModel::openNewTemplate,
                icon = { Icon(Icons.Default.Add, contentDescription = null) },
                text = { Text("Neues Meal") },
            )
        },
    ) { innerPadding ->
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = innerPadding) {
            if (templates.isEmpty()) {
                item {
                    Text(
                        text = "Noch keine Meals vorhanden.",
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            items(templates, key = { it.id }) { template ->
                ListItem(
                    headlineContent = { Text(template.name) },
                    supportingContent = template.ingredientPreview?.let { preview -> { Text(preview) } },
                    trailingContent = {
                        IconButton(onClick = { viewModel.editTemplate(template.id) }) {
                            Icon(Icons.Default.Edit, contentDescription = "Bearbeiten")
                        }
                    },
                    modifier = Modifier.clickable { viewModel.openTracker(template.id) },
                )
                HorizontalDivider()
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MealEditor(
    editor: MealEditorState,
    viewModel: MealsViewModel,
    onPickIngredient: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (editor.id == 0L) "Neues Meal" else "Meal bearbeiten") },
                navigationIcon = {
                    IconButton(onClick = viewModel::closeEditor) {
                        val ic = LocalIconSet.current
                        Icon(imageVector = remember(ic) { de.jalrevo.nozio.ui.icons.Icons.ArrowBack(ic) }, contentDescription = "Zurück")
                    }
                },
                actions = {
                    if (editor.id != 0L) {
                        IconButton(onClick = { viewModel.deleteTemplate(editor.id) }) {
                            Icon(Icons.Default.Delete, contentDescription = "Löschen")
                        }
                    }
                    TextButton(onClick = viewModel::saveEditor, enabled = editor.name.isNotBlank()) {
                        Text("Speichern")
                    }
                },
                colors = expressiveTopAppBarColors(),
            )
        },
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = 16.dp,
                end = 16.dp,
                top = innerPadding.calculateTopPadding(),
                bottom = innerPadding.calculateBottomPadding() + 16.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                OutlinedTextField(
                    value = editor.name,
                    onValueChange = viewModel::updateEditorName,
                    label = { Text("Name") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            item { MealTypeChips(editor.defaultMealType, viewModel::updateEditorMealType) }
            ingredientRows(
                rows = editor.ingredients,
                onAmountChange = viewModel::updateEditorIngredientAmount,
                onUnitChange = viewModel::updateEditorIngredientUnit,
                onRemove = viewModel::removeEditorIngredient,
            )
            item {
                OutlinedButton(onClick = onPickIngredient, modifier = Modifier.fillMaxWidth()) {
                    Text("Zutat hinzufügen")
                }
            }
        }
    }
}

/**
 * The meal tracker NozioApp shows over any route: meal type, amounts, units, removing and adding
 * ingredients, and tracking them for today.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MealTrackerSheet(
    state: MealTrackerState,
    onClose: () -> Unit,
    onTrack: () -> Unit,
    onRemoveIngredient: (Int) -> Unit,
    onAmountChange: (Int, String) -> Unit,
    onUnitChange: (Int, RecipeAmountUnit) -> Unit,
    onMealTypeChange: (MealType) -> Unit,
    onAddIngredient: () -> Unit,
    modifier: Modifier = Modifier,
) {
    BackHandler(onBack = onClose)
    Surface(modifier = modifier.fillMaxSize()) {
        Column {
            TopAppBar(
                title = { Text(state.templateName) },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(Icons.Default.Close, contentDescription = "Schließen")
                    }
                },
                colors = expressiveTopAppBarColors(),
            )
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item { MealTypeChips(state.mealType, onMealTypeChange) }
                ingredientRows(state.ingredients, onAmountChange, onUnitChange, onRemoveIngredient)
                item {
                    OutlinedButton(onClick = onAddIngredient, modifier = Modifier.fillMaxWidth()) {
                        Text("Zutat hinzufügen")
                    }
                }
            }
            state.errorMessage?.let { message ->
                Text(message, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp))
            }
            Button(onClick = onTrack, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text("Eintragen")
            }
        }
    }
}

@Composable
private fun MealTypeChips(selected: MealType, onSelect: (MealType) -> Unit) {
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        MealType.entries.forEach { mealType ->
            FilterChip(
                selected = mealType == selected,
                onClick = { onSelect(mealType) },
                label = { Text(mealType.label()) },
                colors = solidSelectionChipColors(),
            )
        }
    }
}

private fun LazyListScope.ingredientRows(
    rows: List<MealIngredientRow>,
    onAmountChange: (Int, String) -> Unit,
    onUnitChange: (Int, RecipeAmountUnit) -> Unit,
    onRemove: (Int) -> Unit,
) {
    itemsIndexed(rows) { index, row ->
        Column {
            Text(row.detail.foodName, style = MaterialTheme.typography.titleMedium)
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = row.amountText,
                    onValueChange = { onAmountChange(index, it) },
                    label = { Text("Menge") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.weight(1f),
                )
                UnitMenu(row.detail.amountUnit) { onUnitChange(index, it) }
                IconButton(onClick = { onRemove(index) }) {
                    Icon(Icons.Default.Delete, contentDescription = "Zutat entfernen")
                }
            }
        }
    }
}

@Composable
private fun UnitMenu(unit: RecipeAmountUnit, onSelect: (RecipeAmountUnit) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { expanded = true }) { Text(unit.label()) }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            RecipeAmountUnit.entries.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option.label()) },
                    onClick = {
                        expanded = false
                        onSelect(option)
                    },
                )
            }
        }
    }
}

private fun MealType.label(): String = when (this) {
    MealType.BREAKFAST -> "Frühstück"
    MealType.LUNCH -> "Mittagessen"
    MealType.DINNER -> "Abendessen"
    MealType.SNACK -> "Snack"
}

private fun RecipeAmountUnit.label(): String = when (this) {
    RecipeAmountUnit.GRAM -> "g"
    RecipeAmountUnit.MILLILITER -> "ml"
    RecipeAmountUnit.PORTION -> "Portion"
    RecipeAmountUnit.PACKAGE -> "Packung"
}

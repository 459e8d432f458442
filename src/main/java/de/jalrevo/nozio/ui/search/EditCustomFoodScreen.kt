/*
 * Shows an edit form for the search view model's selected food, and leaves the screen when that
 * food is not an editable custom entry. State flows from viewModel.uiState into the form's initial
 * values. Submitting calls saveEditedCustomFood. The view model then signals completion through
 * closeEditCustomFood, which the screen acknowledges with onEditCustomFoodClosed before calling
 * onBack. The top bar collapses as the list scrolls, through a nested-scroll behavior shared by
 * the Scaffold and the app bar.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MediumFlexibleTopAppBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import de.jalrevo.nozio.data.local.FoodSource
import de.jalrevo.nozio.ui.theme.expressiveTopAppBarColors

@Composable
internal fun EditCustomFoodScreen(
    viewModel: SearchViewModel,
    onBack: () -> Unit,
) {
    // collectAsState recomposes the screen on every new uiState value, so the selected food and
    // the saving flag shown below stay current.
    val state by viewModel.uiState.collectAsState()
    val selectedFood = state.selectedFood
    val topAppBarState = rememberTopAppBarState()
    val scrollBehavior =
        TopAppBarDefaults.exitUntilCollapsedScrollBehavior(topAppBarState)

    // Keyed on selectedFood, this runs on first composition and again whenever the selection
    // changes. A null food, a source other than CUSTOM or an id of zero or below means there is no
    // stored custom entry to edit, so the screen navigates back.
    LaunchedEffect(selectedFood) {
        if (selectedFood == null || selectedFood.source != FoodSource.CUSTOM || selectedFood.id <= 0L) {
            onBack()
        }
    }

    // The flag is cleared through onEditCustomFoodClosed before leaving, so the true value is
    // consumed rather than left set in the shared state.
    LaunchedEffect(state.closeEditCustomFood) {
        if (state.closeEditCustomFood) {
            viewModel.onEditCustomFoodClosed()
            onBack()
        }
    }

    // This repeats the effect's check synchronously, so nothing is drawn for an unusable food in
    // the frame before onBack runs. It also smart-casts selectedFood to non-null for the form
    // below.
    if (
        selectedFood == null ||
        selectedFood.source != FoodSource.CUSTOM ||
        selectedFood.id <= 0L
    ) {
        return
    }

    // The nested-scroll connection passes the list's scroll deltas to scrollBehavior, so the
    // medium app bar collapses fully before the content scrolls.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            val topAppBarColors = expressiveTopAppBarColors()
            MediumFlexibleTopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        val ic = de.jalrevo.nozio.ui.icons.LocalIconSet.current
                        // Keying remember on ic rebuilds the arrow vector only when LocalIconSet
                        // supplies a different icon set.
                        Icon(imageVector = remember(ic) { de.jalrevo.nozio.ui.icons.Icons.ArrowBack(ic) }, contentDescription = "Zurück")
                    }
                },
                colors = topAppBarColors,
                scrollBehavior = scrollBehavior,
            )
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .imePadding()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
            }
            // The form shows as busy while isSavingCustomFoodEdit is true, and it hands its
            // submitted values to saveEditedCustomFood.
            item {
                // Nullable text fields start as empty strings.
                CustomFoodForm(
                    initial = CustomFoodFormInitial(
                        name = selectedFood.name,
                        brand = selectedFood.brand.orEmpty(),
                        barcode = selectedFood.barcode.orEmpty(),
                        caloriesPer100g = selectedFood.caloriesPer100g,
                        proteinPer100g = selectedFood.proteinPer100g,
                        fatPer100g = selectedFood.fatPer100g,
                        carbsPer100g = selectedFood.carbsPer100g,
                        sugarPer100g = selectedFood.sugarPer100g,
                        servingSize = selectedFood.servingSize.orEmpty(),
                        servingQuantity = selectedFood.servingQuantity,
                        packageSize = selectedFood.packageSize.orEmpty(),
                        packageQuantity = selectedFood.packageQuantity,
                    ),
                    isSubmitting = state.isSavingCustomFoodEdit,
                    submitLabel = "Änderungen speichern",
                    onSubmit = viewModel::saveEditedCustomFood,
                )
                // This adds 24dp of bottom room below the form, on top of the list's 10dp item
                // spacing.
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }
}

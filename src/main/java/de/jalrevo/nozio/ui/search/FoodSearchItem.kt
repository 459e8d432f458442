/*
 * Renders search results as list rows. A food row shows its brand and kcal per 100 g, with a star
 * for favourites. A meal-template row shows its ingredient preview and total kcal. Tapping
 * anywhere on a row calls its onClick.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.repository.MealTemplateSummary
import kotlin.math.roundToInt

@Composable
internal fun FoodSearchItem(food: FoodItem, onClick: () -> Unit) {
    // listOfNotNull drops a missing brand, so brand null and 249.6 kcal read "250 kcal / 100 g"
    // with no leading separator.
    ListItem(
        headlineContent = { Text(food.name) },
        supportingContent = {
            Text(listOfNotNull(food.brand, "${food.caloriesPer100g.roundToInt()} kcal / 100 g").joinToString(" · "))
        },
        trailingContent = if (food.isFavorite) {
            { Icon(Icons.Filled.Star, contentDescription = "Favorit") }
        } else {
            // A null slot leaves the trailing area empty for non-favourites.
            null
        },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

@Composable
internal fun MealTemplateSearchItem(template: MealTemplateSummary, onClick: () -> Unit) {
    // Without a preview the supporting slot is null, so the row shows only the name and the
    // calories.
    ListItem(
        headlineContent = { Text(template.name) },
        supportingContent = template.ingredientPreview?.let { preview -> { Text(preview) } },
        trailingContent = { Text("${template.totalCalories.roundToInt()} kcal") },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

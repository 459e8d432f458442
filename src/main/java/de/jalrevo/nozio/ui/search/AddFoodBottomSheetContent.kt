/*
 * Shows a modal sheet where the user picks an amount, a unit and a meal for one food, and reports
 * the result in grams. Amount text, unit and meal type live in local state keyed on the food. On
 * every recomposition the gram total is derived again as the parsed amount times the grams per
 * unit. That total drives both the summary line and the confirm button. Parsing and formatting
 * helpers accept and produce German decimal commas. The placeholder and shimmer composables at the
 * end are the image states that the shared image-content lambda chooses between.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import de.jalrevo.nozio.data.local.FoodItem
import de.jalrevo.nozio.data.local.MealType
import kotlin.math.roundToInt

/** Unit of the amount entered in the add sheet; PORTION and PACKAGE count the food's quantities. */
internal enum class AmountUnitType { GRAM, PORTION, PACKAGE }

/**
 * German display names for meal types. The when has no else branch, so adding a MealType constant
 * fails to compile until it gets a label here.
 */
val MealType.label: String
    get() = when (this) {
        MealType.BREAKFAST -> "Frühstück"
        MealType.LUNCH -> "Mittagessen"
        MealType.DINNER -> "Abendessen"
        MealType.SNACK -> "Snack"
    }

/** Accepts a decimal comma; null when the text is no number. */
internal fun String.parseDecimalInput(): Double? = trim().replace(',', '.').toDoubleOrNull()

/** "150", "1,5": at most one decimal, German comma. */
internal fun formatAmount(value: Double): String =
    if (value == Math.rint(value)) value.toLong().toString()
    else ((value * 10).roundToInt() / 10.0).toString().replace('.', ',')

/** A logged amount opens in grams; a new food with a portion size opens at one portion, else 100 g. */
private fun initialAmountSelection(food: FoodItem, initialAmountGrams: Double?): InitialAmountSelection = when {
    // An edit always opens in grams, even when the food has a portion size, because the stored
    // amount is in grams.
    initialAmountGrams != null -> InitialAmountSelection(initialAmountGrams, AmountUnitType.GRAM)
    // A new food with a known portion opens at 1 portion, so 1 times a 30 g serving shows 30 g at
    // once.
    food.servingQuantity != null -> InitialAmountSelection(1.0, AmountUnitType.PORTION)
    else -> InitialAmountSelection(100.0, AmountUnitType.GRAM)
}

/**
 * Gives the grams one unit stands for, falling back to 100 g when a quantity is missing. For
 * example, 2 portions of a 30 g serving give 60 g.
 */
private fun gramsPerUnit(food: FoodItem, unit: AmountUnitType): Double = when (unit) {
    AmountUnitType.GRAM -> 1.0
    AmountUnitType.PORTION -> food.servingQuantity ?: 100.0
    AmountUnitType.PACKAGE -> food.packageQuantity ?: 100.0
}

/**
 * Amount, unit and meal type for a food. With [onDelete] it edits a logged entry: it opens at
 * [initialAmountGrams] and [preselectedMealType], saves changes and offers "Löschen".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddFoodBottomSheet(
    food: FoodItem,
    onDismiss: () -> Unit,
    onConfirm: (amountGrams: Double, mealType: MealType) -> Unit,
    preselectedMealType: MealType? = null,
    initialAmountGrams: Double? = null,
    showMealTypePicker: Boolean = true,
    onDelete: (() -> Unit)? = null,
    onOpenDetails: (() -> Unit)? = null,
) {
    // Keyed on food id and name, so a different food recomputes the start amount and unit. A new
    // initialAmountGrams for the same food does not reset them.
    val initial = remember(food.id, food.name) { initialAmountSelection(food, initialAmountGrams) }
    // Keyed on initial, so the amount text and the unit reset together when a new food arrives.
    // Typing stores the raw text, which may not parse.
    var amountText by remember(initial) { mutableStateOf(formatAmount(initial.amount)) }
    var unit by remember(initial) { mutableStateOf(initial.unitType) }
    // The meal type also resets only when the food changes, not when preselectedMealType changes.
    var mealType by remember(food.id, food.name) { mutableStateOf(resolveInitialMealType(preselectedMealType)) }
    // Has no key, so showMealTypePicker only sets the first value. Once the assist chip expands
    // the picker, it stays expanded.
    var mealPickerVisible by remember { mutableStateOf(showMealTypePicker) }
    // Null for empty or non-numeric text, which hides the summary line and disables the confirm
    // button.
    val amount = amountText.parseDecimalInput()
    // For example, 1,5 with a 30 g portion gives 45 g. The grams follow the unit chip on every
    // recomposition.
    val grams = amount?.let { it * gramsPerUnit(food, unit) }
    // Plus and minus move grams by 10 and portions or packages by 1.
    val step = if (unit == AmountUnitType.GRAM) 10.0 else 1.0

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Blank or missing image URLs show the static placeholder and start no image load.
                Box(Modifier.size(72.dp).clip(RoundedCornerShape(12.dp))) {
                    if (food.imageUrl.isNullOrBlank()) {
                        ComposableSingletonsAddFoodBottomSheet.productImagePlaceholder()
                    } else {
                        // The shared content lambda picks the image, the shimmer or the
                        // placeholder from the load state.
                        SubcomposeAsyncImage(
                            model = food.imageUrl,
                            contentDescription = food.name,
                            modifier = Modifier.fillMaxSize(),
                            content = ComposableSingletonsAddFoodBottomSheet.productImageContent,
                        )
                    }
                }
                // The name block is tappable only when onOpenDetails is given.
                Column(
                    modifier = if (onOpenDetails != null) Modifier.clickable(onClick = onOpenDetails) else Modifier,
                ) {
                    Text(food.name, style = MaterialTheme.typography.titleMedium)
                    food.brand?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                    Text("${food.caloriesPer100g.roundToInt()} kcal / 100 g", style = MaterialTheme.typography.bodySmall)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // An unparsable field counts as 0 and the result is clamped at 0, so 5 g minus 10
                // gives 0. formatAmount then keeps one decimal.
                IconButton(onClick = { amountText = formatAmount(((amount ?: 0.0) - step).coerceAtLeast(0.0)) }) {
                    ComposableSingletonsAddFoodBottomSheet.decreaseAmountIcon()
                }
                OutlinedTextField(
                    value = amountText,
                    onValueChange = { amountText = it },
                    label = ComposableSingletonsAddFoodBottomSheet.amountValueLabel,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.weight(1f),
                )
                // Plus on an unparsable field yields one step, 10 g or 1 unit. For 1,25 portions
                // it gives 2,25, which formatAmount shows as 2,3.
                IconButton(onClick = { amountText = formatAmount((amount ?: 0.0) + step) }) {
                    ComposableSingletonsAddFoodBottomSheet.increaseAmountIcon()
                }
            }
            // Switching the unit keeps the typed number and reinterprets it, so 100 g becomes 100
            // portions, and the grams are recomputed from that.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(selected = unit == AmountUnitType.GRAM, onClick = { unit = AmountUnitType.GRAM }, label = { Text("g") })
                // The portion and package chips appear only when the food has that quantity.
                food.servingQuantity?.let { quantity ->
                    FilterChip(
                        selected = unit == AmountUnitType.PORTION,
                        onClick = { unit = AmountUnitType.PORTION },
                        label = { Text("Portion (${formatAmount(quantity)} g)") },
                    )
                }
                food.packageQuantity?.let { quantity ->
                    FilterChip(
                        selected = unit == AmountUnitType.PACKAGE,
                        onClick = { unit = AmountUnitType.PACKAGE },
                        label = { Text("Packung (${formatAmount(quantity)} g)") },
                    )
                }
            }
            grams?.let {
                // Calories scale from the per-100 g value, so 45 g at 200 kcal per 100 g shows 90
                // kcal.
                Text("${formatAmount(it)} g · ${(food.caloriesPer100g * it / 100.0).roundToInt()} kcal")
            }
            // The full chip row or a collapsed summary chip is shown; either way, mealType is what
            // confirm sends.
            if (mealPickerVisible) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    MealType.entries.forEach { type ->
                        FilterChip(selected = mealType == type, onClick = { mealType = type }, label = { Text(type.label) })
                    }
                }
            } else {
                // Tapping the summary chip expands the picker for the rest of this sheet's
                // lifetime.
                AssistChip(onClick = { mealPickerVisible = true }, label = { Text("Mahlzeit: ${mealType.label}") })
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The delete button appears only in edit mode, which also switches the confirm
                // label to Speichern.
                if (onDelete != null) {
                    TextButton(onClick = onDelete, content = ComposableSingletonsAddFoodBottomSheet.deleteButtonLabel)
                }
                // Confirm needs a positive gram total, so 0 or non-numeric text keeps it disabled.
                // The click reads grams again and never calls onConfirm with null.
                Button(
                    onClick = { grams?.let { onConfirm(it, mealType) } },
                    enabled = grams != null && grams > 0.0,
                    modifier = Modifier.weight(1f),
                ) {
                    Text(if (onDelete != null) "Speichern" else "Hinzufügen")
                }
            }
        }
    }
}

@Composable
internal fun ProductImagePlaceholder() {
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceVariant))
}

@Composable
internal fun ProductImageShimmer() {
    // The alpha pulses between 0.3 and 0.8 every 800 ms. Reverse mode runs it back down instead of
    // jumping to the start.
    val alpha by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0.3f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
        label = "shimmerAlpha",
    )
    // Uses the placeholder's surfaceVariant color with the pulsing alpha, so loading differs from
    // error only by the pulse.
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = alpha)))
}

/*
 * Renders an editable form for a user-defined food, seeded from a CustomFoodFormInitial and turned
 * into a CustomFoodInput on submit. Every field is held as saveable text state keyed on initial.
 * The numeric texts are parsed again on each recomposition, and the parsed values drive the error
 * flags, the hints, which optional name fields are enabled, and whether submit is allowed. The
 * caller does the saving: it receives the input through onSubmit and reports progress back through
 * isSubmitting, which disables the button and replaces its label with a spinner. CustomFoodField
 * is the shared single-line field used for every input except the barcode.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import de.jalrevo.nozio.data.repository.CustomFoodInput
import de.jalrevo.nozio.ui.common.bringIntoViewOnFocus

/**
 * leadingContent is drawn inside the Column above the Name field, and modifier applies to that
 * Column.
 */
@Composable
fun CustomFoodForm(
    initial: CustomFoodFormInitial,
    isSubmitting: Boolean,
    submitLabel: String,
    onSubmit: (CustomFoodInput) -> Unit,
    modifier: Modifier = Modifier,
    leadingContent: @Composable ColumnScope.() -> Unit = emptyColumnContent
) {
    // Keying each rememberSaveable on initial resets all fields to the new initial values whenever
    // an unequal initial is passed. While initial stays equal, edits survive recomposition and
    // saved-state restoration.
    var name by rememberSaveable(initial) { mutableStateOf(initial.name) }
    var brand by rememberSaveable(initial) { mutableStateOf(initial.brand) }
    var barcode by rememberSaveable(initial) { mutableStateOf(initial.barcode) }
    var kcalText by rememberSaveable(initial) {
        // Numbers are kept as text so that partial input such as "22," stays editable. A null
        // initial value gives an empty field rather than a formatted zero.
        mutableStateOf(initial.caloriesPer100g?.formatCustomFoodNumber().orEmpty())
    }
    var proteinText by rememberSaveable(initial) {
        mutableStateOf(initial.proteinPer100g?.formatCustomFoodNumber().orEmpty())
    }
    var fatText by rememberSaveable(initial) {
        mutableStateOf(initial.fatPer100g?.formatCustomFoodNumber().orEmpty())
    }
    var carbsText by rememberSaveable(initial) {
        mutableStateOf(initial.carbsPer100g?.formatCustomFoodNumber().orEmpty())
    }
    var sugarText by rememberSaveable(initial) {
        mutableStateOf(initial.sugarPer100g?.formatCustomFoodNumber().orEmpty())
    }
    var servingSize by rememberSaveable(initial) { mutableStateOf(initial.servingSize) }
    var servingQuantityText by rememberSaveable(initial) {
        mutableStateOf(initial.servingQuantity?.formatCustomFoodNumber().orEmpty())
    }
    var packageSize by rememberSaveable(initial) { mutableStateOf(initial.packageSize) }
    var packageQuantityText by rememberSaveable(initial) {
        mutableStateOf(initial.packageQuantity?.formatCustomFoodNumber().orEmpty())
    }

    // These parsed values are derived from the texts on every recomposition and never stored, so
    // they cannot drift from what the fields show.
    val kcal = kcalText.parseDecimalInput()
    val protein = proteinText.parseDecimalInput()
    val fat = fatText.parseDecimalInput()
    val carbs = carbsText.parseDecimalInput()
    val sugar = sugarText.parseDecimalInput()
    val servingQuantity = servingQuantityText.parseDecimalInput()
    val packageQuantity = packageQuantityText.parseDecimalInput()
    val servingQuantityEntered = servingQuantity != null
    val packageQuantityEntered = packageQuantity != null
    // Blank optional quantities are allowed, and only non-blank text that fails to parse counts as
    // invalid. For example, "" is neither entered nor invalid, while "abc" is invalid and blocks
    // submit.
    val servingQuantityInvalid = servingQuantityText.isNotBlank() && servingQuantity == null
    val packageQuantityInvalid = packageQuantityText.isNotBlank() && packageQuantity == null
    // All five nutrient values must parse and be non-negative, and sugar may not exceed carbs. For
    // example, carbs 10 with sugar 12 fails, and so does an empty kcal field.
    val makroInvalid =
        kcal == null ||
            protein == null ||
            fat == null ||
            carbs == null ||
            sugar == null ||
            kcal < 0 ||
            protein < 0 ||
            fat < 0 ||
            carbs < 0 ||
            sugar < 0 ||
            sugar > carbs
    // This repeats the sugar check separately so that only the sugar field is marked as an error.
    // makroInvalid also covers missing values, which show no message.
    val sugarExceedsCarbs = sugar != null && carbs != null && sugar > carbs
    val packageQuantityInvalidMessage = if (packageQuantityInvalid) "Bitte eine gueltige Zahl eingeben (Komma oder Punkt)." else null
    val servingQuantityInvalidMessage = if (servingQuantityInvalid) "Bitte eine gueltige Zahl eingeben (Komma oder Punkt)." else null
    // The hints say the serving or package name is saved only when the matching quantity is set,
    // which mirrors the null mapping in the submit handler.
    val servingSizeHint = if (!servingQuantityEntered) "Wird nur gespeichert, wenn eine Portionsmenge gesetzt ist." else null
    val packageSizeHint = if (!packageQuantityEntered) "Wird nur gespeichert, wenn eine Packungsmenge gesetzt ist." else null
    val sugarExceedsCarbsMessage = if (sugarExceedsCarbs) "Zucker kann nicht hoeher als Kohlenhydrate sein." else null
    // Submit is blocked while a save is running, which prevents double submission, and also for a
    // blank name or any failed numeric rule.
    val isSubmitDisabled = isSubmitting || name.isBlank() || servingQuantityInvalid || packageQuantityInvalid || makroInvalid

    Column(modifier = modifier) {
        leadingContent()
        CustomFoodField(
            value = name,
            label = "Name",
            capitalization = KeyboardCapitalization.Words,
            onValueChange = { name = it }
        )
        CustomFoodField(
            value = brand,
            label = "Marke optional",
            capitalization = KeyboardCapitalization.Words,
            onValueChange = { brand = it }
        )
        // Every non-digit is dropped on each change, so pasting "40 123-45" stores "4012345".
        OutlinedTextField(
            value = barcode,
            onValueChange = { barcode = it.filter { ch -> ch.isDigit() } },
            label = barcodeOptionalLabel,
            singleLine = true,
            modifier = Modifier
                .bringIntoViewOnFocus()
                .fillMaxWidth()
                .padding(bottom = 10.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
        CustomFoodField(
            value = kcalText,
            label = "Kalorien pro 100g",
            placeholder = "z. B. 450",
            suffix = "kcal",
            keyboardType = KeyboardType.Number,
            onValueChange = { kcalText = it }
        )
        CustomFoodField(
            value = proteinText,
            label = "Eiweiss pro 100g",
            placeholder = "z. B. 22,5",
            suffix = "g",
            keyboardType = KeyboardType.Number,
            onValueChange = { proteinText = it }
        )
        CustomFoodField(
            value = carbsText,
            label = "Kohlenhydrate pro 100g",
            placeholder = "z. B. 55",
            suffix = "g",
            keyboardType = KeyboardType.Number,
            onValueChange = { carbsText = it }
        )
        // Sugar sits right after carbs because it is a subset of them. Its error state comes from
        // the sugar-versus-carbs comparison.
        CustomFoodField(
            value = sugarText,
            label = "Davon Zucker pro 100g",
            placeholder = "z. B. 12",
            suffix = "g",
            supportingText = sugarExceedsCarbsMessage,
            isError = sugarExceedsCarbs,
            keyboardType = KeyboardType.Number,
            onValueChange = { sugarText = it }
        )
        CustomFoodField(
            value = fatText,
            label = "Fett pro 100g",
            placeholder = "z. B. 9",
            suffix = "g",
            keyboardType = KeyboardType.Number,
            onValueChange = { fatText = it }
        )
        CustomFoodField(
            value = servingQuantityText,
            label = "Portionsmenge in g (optional)",
            placeholder = "z. B. 30",
            suffix = "g",
            supportingText = servingQuantityInvalidMessage,
            isError = servingQuantityInvalid,
            keyboardType = KeyboardType.Number,
            onValueChange = { servingQuantityText = it }
        )
        // The name field stays disabled until a serving quantity parses. Any text it already holds
        // is kept, but it is not submitted.
        CustomFoodField(
            value = servingSize,
            label = "Portionsname (optional)",
            placeholder = "z. B. 1 Riegel",
            capitalization = KeyboardCapitalization.Words,
            supportingText = servingSizeHint,
            enabled = servingQuantityEntered,
            onValueChange = { servingSize = it }
        )
        CustomFoodField(
            value = packageQuantityText,
            label = "Packungsmenge in g (optional)",
            placeholder = "z. B. 250",
            suffix = "g",
            supportingText = packageQuantityInvalidMessage,
            isError = packageQuantityInvalid,
            keyboardType = KeyboardType.Number,
            onValueChange = { packageQuantityText = it }
        )
        CustomFoodField(
            value = packageSize,
            label = "Packungsname (optional)",
            placeholder = "z. B. 1 Packung",
            capitalization = KeyboardCapitalization.Words,
            supportingText = packageSizeHint,
            enabled = packageQuantityEntered,
            onValueChange = { packageSize = it }
        )

        // The name is trimmed, and brand and barcode become null when blank. The 0.0 fallbacks
        // only take effect if a nutrient is unparsed, which the enabled flag rules out. Serving
        // and package names are sent only when their quantity was entered, and then only if they
        // are not blank.
        Button(
            onClick = {
                onSubmit(
                    CustomFoodInput(
                        name = name.trim(),
                        brand = brand.ifBlank { null },
                        barcode = barcode.ifBlank { null },
                        caloriesPer100g = kcal ?: 0.0,
                        proteinPer100g = protein ?: 0.0,
                        fatPer100g = fat ?: 0.0,
                        carbsPer100g = carbs ?: 0.0,
                        sugarPer100g = sugar ?: 0.0,
                        servingSize = if (servingQuantityEntered) servingSize.ifBlank { null } else null,
                        servingQuantity = servingQuantity,
                        packageSize = if (packageQuantityEntered) packageSize.ifBlank { null } else null,
                        packageQuantity = packageQuantity
                    )
                )
            },
            enabled = !isSubmitDisabled,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .height(48.dp)
        ) {
            // The spinner replaces the label in place, so the button keeps its fixed 48dp height
            // while saving.
            if (isSubmitting) {
                CircularProgressIndicator(
                    modifier = Modifier.height(20.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = 2.dp
                )
            } else {
                Text(submitLabel)
            }
        }
    }
}

/**
 * Initial numbers are prefilled through NutritionLabelParser.formatValue, so they appear in the
 * same form that parser produces.
 */
private fun Double.formatCustomFoodNumber(): String = NutritionLabelParser.formatValue(this)

/**
 * Wraps OutlinedTextField with the shared padding, focus scrolling and keyboard options. A null
 * placeholder, suffix or supporting text passes a null slot, so no empty slot is added.
 */
@Composable
private fun CustomFoodField(
    value: String,
    label: String,
    placeholder: String? = null,
    suffix: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
    enabled: Boolean = true,
    isError: Boolean = false,
    supportingText: String? = null,
    onValueChange: (String) -> Unit
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        suffix = suffix?.let { { Text(it) } },
        supportingText = supportingText?.let { { Text(it) } },
        singleLine = true,
        enabled = enabled,
        isError = isError,
        modifier = Modifier
            .bringIntoViewOnFocus()
            .fillMaxWidth()
            .padding(bottom = 10.dp),
        keyboardOptions = KeyboardOptions(capitalization = capitalization, keyboardType = keyboardType)
    )
}

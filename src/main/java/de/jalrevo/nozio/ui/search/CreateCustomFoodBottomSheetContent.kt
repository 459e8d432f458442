/*
 * Shows the custom-food form in a modal sheet and routes its three input aids. Nutrition scanning
 * and image upload call the view model with target CUSTOM_FOOD. The barcode sheet writes its code
 * back through setPrefilledCustomFoodBarcode. The form's start values are read from state, so
 * results from scans and typed barcodes reach it through recomposition. Image upload first calls
 * prepareNutritionImageUpload and then opens a dialog offering camera or gallery. Each launcher
 * closes that dialog and, when it has a result, uploads it in a coroutine that reports through the
 * snackbar host.
 */
package de.jalrevo.nozio.ui.search

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * Creates a custom food in a sheet over the search while a food is picked, where leaving for the
 * create screen would lose the pick. The nutrition sheets the search screen shows fill its form.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CreateCustomFoodBottomSheet(
    viewModel: SearchViewModel,
    state: SearchUiState,
    snackbarHostState: SnackbarHostState,
    onDismiss: () -> Unit,
) {
    // Uploads started in this scope are cancelled when the sheet leaves composition.
    val scope = rememberCoroutineScope()
    // Passed to the gallery upload together with the picked uri.
    val context = LocalContext.current
    var showBarcodeScanner by remember { mutableStateOf(false) }
    var showImageSourceDialog by remember { mutableStateOf(false) }
    // TakePicturePreview returns a bitmap, or null when cancelled. The dialog closes either way,
    // and only a bitmap starts an upload.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        showImageSourceDialog = false
        if (bitmap != null) {
            scope.launch { uploadCameraImage(snackbarHostState, CreateImageInputTarget.NUTRITION, viewModel, bitmap) }
        }
    }
    // GetContent returns the picked uri, or null when cancelled, and is handled like the camera
    // result.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        showImageSourceDialog = false
        if (uri != null) {
            scope.launch { uploadGalleryImage(snackbarHostState, CreateImageInputTarget.NUTRITION, viewModel, context, uri) }
        }
    }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 24.dp)) {
            // ProvideTextStyle applies titleLarge to the title composable.
            ProvideTextStyle(MaterialTheme.typography.titleLarge) { customFoodTitle() }
            // The barcode comes only from prefilledCustomFoodBarcode, empty when that is null, and
            // replaces any barcode in the draft. The submit callback is remembered per view model,
            // so the form gets a stable instance.
            CustomFoodForm(
                initial = (state.prefillCustomFoodDraft ?: CustomFoodFormInitial()).copy(barcode = state.prefilledCustomFoodBarcode.orEmpty()),
                isSubmitting = state.isSubmittingCustomFood,
                submitLabel = "Produkt speichern",
                onSubmit = remember(viewModel) { CreateCustomFoodCallback(viewModel) },
                modifier = Modifier.padding(vertical = 16.dp),
                leadingContent = {
                    OutlinedButton(
                        onClick = { viewModel.showNutritionScannerSheet(NutritionApplyTarget.CUSTOM_FOOD) },
                        modifier = Modifier.fillMaxWidth(),
                        content = ComposableSingletonsCreateCustomFoodBottomSheet.scanNutritionTableButtonContent,
                    )
                    OutlinedButton(
                        onClick = {
                            viewModel.prepareNutritionImageUpload(NutritionApplyTarget.CUSTOM_FOOD)
                            showImageSourceDialog = true
                        },
                        modifier = Modifier.fillMaxWidth(),
                        content = ComposableSingletonsCreateCustomFoodBottomSheet.uploadImageButtonContent,
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Sets the flag that composes BarcodeScannerBottomSheet after this sheet.
                        IconButton(onClick = { showBarcodeScanner = true }, content = ComposableSingletonsCreateCustomFoodBottomSheet.scanBarcodeIcon)
                        ComposableSingletonsCreateCustomFoodBottomSheet.barcodeOptionalLabel()
                    }
                },
            )
        }
    }
    // The dialog is composed outside the sheet and driven only by this flag. It closes on dismiss,
    // on a launcher result or on a camera failure. The gallery button leaves it open until the
    // picker returns.
    if (showImageSourceDialog) {
        AlertDialog(
            onDismissRequest = { showImageSourceDialog = false },
            icon = imageSourceDialogIcon,
            title = imageSourceDialogTitle,
            text = imageSourceDialogText,
            confirmButton = {
                TextButton(
                    onClick = {
                        try {
                            // launch can throw when no activity handles the camera request. The
                            // catch closes the dialog and shows a snackbar instead of letting the
                            // exception escape.
                            cameraLauncher.launch(null)
                        } catch (_: Exception) {
                            showImageSourceDialog = false
                            scope.launch { showCameraUnavailable(snackbarHostState) }
                        }
                    },
                    content = cameraButtonContent,
                )
            },
            dismissButton = { TextButton(onClick = { galleryLauncher.launch("image/*") }, content = galleryButtonContent) },
        )
    }
    // A taken code closes only the barcode sheet and goes into view-model state. It reaches the
    // form only through the initial value built above.
    if (showBarcodeScanner) {
        BarcodeScannerBottomSheet(
            onDismiss = { showBarcodeScanner = false },
            onBarcodeScanned = { barcode ->
                showBarcodeScanner = false
                viewModel.setPrefilledCustomFoodBarcode(barcode)
            },
        )
    }
}

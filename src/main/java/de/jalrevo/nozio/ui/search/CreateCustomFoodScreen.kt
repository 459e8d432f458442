/*
 * Builds the screen for creating a custom food whose nutrition values are entered per 100 g, with
 * the form prefilled from the view model's draft and scanned barcode. It also offers three ways to
 * fill the form: a nutrition photo scan, an uploaded nutrition image from the camera or gallery,
 * and a barcode scan. Data flows one way: `uiState` from the view model drives the form, the
 * sheets and the snackbar errors, while user actions call view-model methods. Local flags decide
 * which sheet or dialog is shown. Each activity-result launcher reads a pending action or target
 * that must be set before the launch, and clears it in its callback.
 */
package de.jalrevo.nozio.ui.search

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MediumFlexibleTopAppBar
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.launch

/**
 * `onBack` is called after the view model has dismissed the create flow. `onOpenProductDetails` is
 * called only after the view model has been told the details request was handled.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun CreateCustomFoodScreen(
    viewModel: SearchViewModel,
    onBack: () -> Unit,
    onOpenProductDetails: () -> Unit
) {
    // Collecting the StateFlow as Compose state makes every emitted `uiState` recompose the whole
    // screen, including the effects keyed on its fields.
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    var showBarcodeScanner by remember { mutableStateOf(false) }
    // The permission callback receives only a boolean, so this field remembers whether the request
    // came from the nutrition button or the barcode button.
    var pendingCameraAction by remember { mutableStateOf<CreateCameraAction?>(null) }
    // The gallery and camera launchers share this target, and the source dialog renders only while
    // it is non-null, so clearing it also hides the dialog.
    var pendingImageTarget by remember { mutableStateOf<CreateImageInputTarget?>(null) }
    var showImageSourceDialog by remember { mutableStateOf(false) }

    val topAppBarState = rememberTopAppBarState()
    // The scroll behavior is wired into the Scaffold through `nestedScroll`, so scrolling the list
    // collapses and expands the medium top bar.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(topAppBarState)

    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // This resumes the action that was waiting on permission; a null pending action does
            // nothing.
            when (pendingCameraAction) {
                CreateCameraAction.NUTRITION -> viewModel.showNutritionScannerSheet(NutritionApplyTarget.CUSTOM_FOOD)
                CreateCameraAction.BARCODE -> showBarcodeScanner = true
                null -> Unit
            }
        } else {
            // `showSnackbar` suspends, so it runs in the remembered scope rather than inside the
            // result callback.
            scope.launch { showCameraPermissionDenied(snackbarHostState) }
        }
        // The pending action is cleared whether or not permission was granted, so a later grant
        // cannot replay an old request.
        pendingCameraAction = null
    }

    val galleryLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        val target = pendingImageTarget
        // The target is copied before it is cleared, because the upload below still needs it after
        // the state is reset.
        pendingImageTarget = null
        showImageSourceDialog = false
        // Cancelling the picker returns a null Uri, which closes the dialog without uploading
        // anything.
        if (uri != null && target != null) {
            scope.launch { uploadGalleryImage(snackbarHostState, target, viewModel, context, uri) }
        }
    }

    // `TakePicturePreview` returns an in-memory Bitmap, or null when the user cancels, so no file
    // Uri is involved.
    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicturePreview()
    ) { bitmap: Bitmap? ->
        val target = pendingImageTarget
        pendingImageTarget = null
        showImageSourceDialog = false
        if (bitmap != null && target != null) {
            scope.launch { uploadCameraImage(snackbarHostState, target, viewModel, bitmap) }
        }
    }

    // Example: tapping "Barcode scannen" without camera permission stores BARCODE and requests
    // permission; if the user grants it, the callback above sets `showBarcodeScanner`. If
    // permission is already held, the action runs immediately.
    fun onCameraActionSelected(action: CreateCameraAction) {
        pendingCameraAction = action
        val hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            when (action) {
                CreateCameraAction.NUTRITION -> viewModel.showNutritionScannerSheet(NutritionApplyTarget.CUSTOM_FOOD)
                CreateCameraAction.BARCODE -> showBarcodeScanner = true
            }
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    // The system back gesture follows the same path as the top-bar arrow, so the view model's
    // create state is dismissed before navigation.
    BackHandler {
        viewModel.dismissCreateCustomFood()
        onBack()
    }

    // Keying on both fields restarts the effect whenever either one changes. Navigation happens
    // only when the request flag is set and a food is selected, and the view model is notified
    // first.
    LaunchedEffect(uiState.openProductDetails, uiState.selectedFood) {
        if (uiState.openProductDetails && uiState.selectedFood != null) {
            viewModel.onProductDetailsOpened()
            onOpenProductDetails()
        }
    }

    LaunchedEffect(uiState.openCreateCustomFood) {
        if (uiState.openCreateCustomFood) {
            // This acknowledges to the view model that the create screen is now showing.
            viewModel.onCreateCustomFoodOpened()
        }
    }

    // `clearError` runs only after the snackbar finishes. If a different error arrives first, the
    // effect restarts and the running snackbar coroutine is cancelled.
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearError()
        }
    }

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            MediumFlexibleTopAppBar(
                title = { Text("Produkt erstellen") },
                scrollBehavior = scrollBehavior,
                navigationIcon = {
                    IconButton(onClick = {
                        viewModel.dismissCreateCustomFood()
                        onBack()
                    }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Schließen")
                    }
                }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item {
                Text("Nährwerte pro 100 g")
            }
            item {
                // Without a draft, the text fields start as empty strings and the numeric fields
                // as null. The barcode comes from its own state field, which the barcode scanner
                // sets.
                CustomFoodForm(
                    initial = CustomFoodFormInitial(
                        name = uiState.prefillCustomFoodDraft?.name.orEmpty(),
                        brand = uiState.prefillCustomFoodDraft?.brand.orEmpty(),
                        barcode = uiState.prefilledCustomFoodBarcode.orEmpty(),
                        caloriesPer100g = uiState.prefillCustomFoodDraft?.caloriesPer100g,
                        proteinPer100g = uiState.prefillCustomFoodDraft?.proteinPer100g,
                        fatPer100g = uiState.prefillCustomFoodDraft?.fatPer100g,
                        carbsPer100g = uiState.prefillCustomFoodDraft?.carbsPer100g,
                        sugarPer100g = uiState.prefillCustomFoodDraft?.sugarPer100g,
                        servingSize = uiState.prefillCustomFoodDraft?.servingSize.orEmpty(),
                        servingQuantity = uiState.prefillCustomFoodDraft?.servingQuantity,
                    ),
                    isSubmitting = uiState.isSubmittingCustomFood,
                    submitLabel = "Produkt speichern",
                    onSubmit = viewModel::submitCustomFood,
                    leadingContent = {
                        Button(
                            onClick = { onCameraActionSelected(CreateCameraAction.NUTRITION) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 12.dp)
                        ) {
                            Icon(Icons.Outlined.PhotoCamera, contentDescription = null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(8.dp))
                            Text("Nährwerte mit Foto erfassen")
                        }
                        OutlinedButton(
                            onClick = {
                                viewModel.prepareNutritionImageUpload(NutritionApplyTarget.CUSTOM_FOOD)
                                pendingImageTarget = CreateImageInputTarget.NUTRITION
                                showImageSourceDialog = true
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 12.dp)
                        ) {
                            Icon(Icons.Outlined.Image, contentDescription = null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(8.dp))
                            Text("Nährwertbild hochladen")
                        }
                        OutlinedButton(
                            onClick = { onCameraActionSelected(CreateCameraAction.BARCODE) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 12.dp)
                        ) {
                            Icon(Icons.Outlined.QrCodeScanner, contentDescription = null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(8.dp))
                            Text("Barcode scannen")
                        }
                    }
                )
                Spacer(Modifier.height(24.dp))
            }
        }
    }

    if (showBarcodeScanner) {
        // A scan of "4 006381 333931" is stored as "4006381333931". The sheet closes before the
        // barcode is passed on.
        BarcodeScannerBottomSheet(
            onDismiss = { showBarcodeScanner = false },
            onBarcodeScanned = { barcode ->
                showBarcodeScanner = false
                // Keep only the digits of the scanned code
                viewModel.setPrefilledCustomFoodBarcode(barcode.filter { it.isDigit() })
            }
        )
    }

    // The dismiss request is ignored while a scan is in flight, so the sheet stays open until the
    // view model finishes processing.
    if (uiState.showNutritionScannerSheet) {
        NutritionScannerBottomSheet(
            isProcessing = uiState.isNutritionScanInFlight,
            onDismiss = {
                if (!uiState.isNutritionScanInFlight) viewModel.dismissNutritionScannerSheet()
            },
            onImageCaptured = { imageBase64 -> viewModel.onNutritionImageCaptured(imageBase64) }
        )
    }

    // The review sheet needs both a scan result and the view model's show flag. Accepting applies
    // the draft, and the form reads it back through `prefillCustomFoodDraft`.
    uiState.nutritionScanResult?.let { scanResult ->
        if (uiState.showNutritionReviewSheet) {
            NutritionReviewBottomSheet(
                result = scanResult,
                primaryButtonText = "In Eigenes Produkt übernehmen",
                onDismiss = viewModel::dismissNutritionReviewSheet,
                onAccept = viewModel::applyNutritionDraft
            )
        }
    }

    // Both buttons leave the dialog open; it is closed by the launcher callbacks, by dismissing
    // it, or by the camera failure path. The gallery button asks `GetContent` for any image MIME
    // type.
    if (showImageSourceDialog && pendingImageTarget != null) {
        AlertDialog(
            onDismissRequest = {
                showImageSourceDialog = false
                pendingImageTarget = null
            },
            icon = { Icon(Icons.Outlined.Image, contentDescription = null) },
            title = { Text("Bild hochladen") },
            text = { Text("Wähle, ob du ein Foto aufnehmen oder ein Bild aus der Galerie verwenden möchtest.") },
            confirmButton = {
                TextButton(onClick = {
                    try {
                        // `TakePicturePreview` takes no input, hence null. If the launch throws,
                        // the dialog state is reset and a camera-unavailable snackbar is shown
                        // instead of crashing.
                        cameraLauncher.launch(null)
                    } catch (_: Exception) {
                        showImageSourceDialog = false
                        pendingImageTarget = null
                        scope.launch { showCameraUnavailable(snackbarHostState) }
                    }
                }) {
                    Text("Kamera")
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    galleryLauncher.launch("image/*")
                }) {
                    Text("Galerie")
                }
            }
        )
    }
}

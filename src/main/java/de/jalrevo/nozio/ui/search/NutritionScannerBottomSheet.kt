package de.jalrevo.nozio.ui.search

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Photo of a nutrition label: the host's camera (TakePicturePreview) takes it, the sheet shows it
 * while [isProcessing] and hands its base64 JPEG to [onImageCaptured].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NutritionScannerBottomSheet(
    isProcessing: Boolean,
    onDismiss: () -> Unit,
    onImageCaptured: (String) -> Unit,
) {
    val scope = rememberCoroutineScope()
    var preview by remember { mutableStateOf<Bitmap?>(null) }
    val context = LocalContext.current
    var cameraMessage by remember { mutableStateOf<String?>(null) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            scope.launch {
                val image = withContext(Dispatchers.Default) { prepareNutritionImage(bitmap) }
                preview = image.bitmap
                onImageCaptured(image.base64)
            }
        }
    }
    fun startCamera() {
        cameraMessage = if (runCatching { launcher.launch(null) }.isFailure) "Kamera konnte nicht gestartet werden." else null
    }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startCamera() else cameraMessage = "Kamera-Berechtigung benötigt"
    }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("Nährwert-Tabelle fotografieren", style = MaterialTheme.typography.titleMedium)
            preview?.let { Image(it.asImageBitmap(), contentDescription = null, modifier = Modifier.heightIn(max = 240.dp)) }
            if (isProcessing) LinearProgressIndicator(Modifier.fillMaxWidth())
            cameraMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(
                onClick = {
                    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    if (granted) startCamera() else permissionLauncher.launch(Manifest.permission.CAMERA)
                },
                enabled = !isProcessing,
                modifier = Modifier.fillMaxWidth(),
                content = cameraButtonContent,
            )
        }
    }
}

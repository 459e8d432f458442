/*
 * Holds fixed composable lambdas with German text and Material icons for creating a custom food: a
 * title, a back arrow, list spacing, three action button rows, and an image-source dialog offering
 * camera or gallery. Each is a top-level val, so a single lambda instance is shared and can be
 * passed to composables as slot content. The receiver type (none, RowScope or LazyItemScope)
 * decides which kind of slot each lambda can fill.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val customFoodTitle: @Composable () -> Unit = { Text("Eigenes Produkt") }

/**
 * The content description is this icon's only spoken label, since the lambda puts no text beside
 * it.
 */
internal val backIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück")
}

internal val listTopSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(8.dp)) }

/**
 * The icon's description is null because the Text in the same row already names the action, and
 * the 8 dp start padding keeps the text clear of the icon.
 */
internal val scanNutritionTableButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.CameraAlt, contentDescription = null)
    Text(text = "Nährwert-Tabelle scannen", modifier = Modifier.padding(start = 8.dp))
}

internal val uploadImageButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Upload, contentDescription = null)
    Text(text = "Bild hochladen", modifier = Modifier.padding(start = 8.dp))
}

/**
 * This is the only button here that fixes its icon size, at 18 dp; the others use the Icon default
 * size.
 */
internal val scanBarcodeButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.QrCodeScanner, contentDescription = null, modifier = Modifier.size(18.dp))
    Text(text = "Barcode scannen", modifier = Modifier.padding(start = 8.dp))
}

internal val imageSourceDialogIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.PhotoLibrary, contentDescription = null)
}

internal val imageSourceDialogTitle: @Composable () -> Unit = { Text("Bildquelle auswählen") }

internal val imageSourceDialogText: @Composable () -> Unit = { Text("Möchtest du ein neues Foto machen oder eines aus der Galerie verwenden?") }

/**
 * The gap comes from an 8 dp Spacer rather than text padding, so it matches the spacing of the
 * buttons above.
 */
internal val cameraButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.CameraAlt, contentDescription = null)
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "Kamera")
}

internal val galleryButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.PhotoLibrary, contentDescription = null)
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "Galerie")
}

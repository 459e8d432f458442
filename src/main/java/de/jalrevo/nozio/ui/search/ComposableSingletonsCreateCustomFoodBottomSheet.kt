/*
 * Holds the button contents, icon and label that the custom-food sheet passes into its scan,
 * upload and barcode controls. As object properties they stay the same instance across
 * recompositions. The two RowScope lambdas fill OutlinedButton content slots, while the icon
 * lambda fills an IconButton that sits in a Row beside the label.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas used by the custom-food bottom sheet.
 */
internal object ComposableSingletonsCreateCustomFoodBottomSheet {
  /**
   * The icon has a null contentDescription because the Text beside it already names the action.
   * The 8 dp start padding spaces the text from the icon.
   */
  internal val scanNutritionTableButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.CameraAlt,
      contentDescription = null,
    )
    Text(
      modifier = Modifier.padding(start = 8.dp),
      text = "Naehrwert-Tabelle scannen",
    )
  }

  /**
   * Uses the same icon-plus-text layout as the scan action, so the icon stays undescribed.
   */
  internal val uploadImageButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.Upload,
      contentDescription = null,
    )
    Text(
      modifier = Modifier.padding(start = 8.dp),
      text = "Bild hochladen",
    )
  }

  /**
   * The icon stands alone, so its contentDescription is its only accessible label.
   */
  internal val scanBarcodeIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.QrCodeScanner,
      contentDescription = "Barcode scannen",
    )
  }

  /**
   * Sits beside the barcode IconButton, not inside it, so it does not name that button for
   * accessibility; the icon's description does.
   */
  internal val barcodeOptionalLabel: @Composable () -> Unit = {
    Text(text = "Barcode optional")
  }
}

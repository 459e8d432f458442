/*
 * Holds fixed composable lambdas for the product details screen's title, icons, menu text, field
 * labels, button label and image content. As object fields, each lambda is built once and then
 * passed by reference into slot parameters. The image lambda chooses what to draw from the
 * painter's current load state.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageContent
import coil.compose.SubcomposeAsyncImageScope

/**
 * Shared composable lambdas used by the product details screen.
 */
internal object ComposableSingletonsProductDetailsScreen {
  internal val productDetailsTitle: @Composable () -> Unit = {
    Text("Produktdetails")
  }

  /**
   * The content description gives screen readers a label, and the auto-mirrored arrow flips in
   * right-to-left layouts.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurueck")
  }

  /**
   * The overflow menu icon, also labelled for accessibility.
   */
  internal val actionsMenuIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.MoreVert, contentDescription = "Aktionen")
  }

  internal val editMenuItemText: @Composable () -> Unit = {
    Text("Bearbeiten")
  }

  internal val amountValueLabel: @Composable () -> Unit = {
    Text("Wert")
  }

  internal val amountUnitLabel: @Composable () -> Unit = {
    Text("Einheit")
  }

  /**
   * The RowScope receiver lets this lambda fill a slot whose content is laid out in a Row, such as
   * a button's content.
   */
  internal val addButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Hinzufügen")
  }

  // Shows the loaded image, a placeholder on error, or a shimmer while loading.
  internal val productImageContent: @Composable SubcomposeAsyncImageScope.() -> Unit = {
    when (painter.state) {
      is AsyncImagePainter.State.Success -> SubcomposeAsyncImageContent()
      is AsyncImagePainter.State.Error -> ProductDetailsImagePlaceholder()
      else -> ProductDetailsImageShimmer()
    }
  }
}

/*
 * Holds the fixed composable lambdas that the add sheet passes into its image, stepper,
 * field-label and delete-button slots. As object properties each is created once, so every
 * recomposition passes the same instance. The image-content lambda reads the Coil painter state on
 * each recomposition. Any state other than success or error falls to the shimmer, which includes
 * the empty state before a load begins.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageContent
import coil.compose.SubcomposeAsyncImageScope

/**
 * Shared composable lambdas used by the add-food bottom sheet.
 */
internal object ComposableSingletonsAddFoodBottomSheet {
  // Product image: loaded content, placeholder on error, shimmer while loading
  internal val productImageContent: @Composable SubcomposeAsyncImageScope.() -> Unit = {
    when (painter.state) {
      is AsyncImagePainter.State.Success -> SubcomposeAsyncImageContent()
      is AsyncImagePainter.State.Error -> ProductImagePlaceholder()
      else -> ProductImageShimmer()
    }
  }

  /**
   * A fixed placeholder with no loading states. It reuses ProductImagePlaceholder, so it looks the
   * same as the error branch above.
   */
  internal val productImagePlaceholder: @Composable () -> Unit = {
    ProductImagePlaceholder()
  }

  /**
   * No text accompanies this icon, so accessibility services announce only its contentDescription.
   */
  internal val decreaseAmountIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Remove,
      contentDescription = "Menge verringern",
    )
  }

  /**
   * Fills the amount field's label slot. Because the field opens with text, the label sits above
   * the value.
   */
  internal val amountValueLabel: @Composable () -> Unit = {
    Text(text = "Wert")
  }

  /**
   * Mirrors decreaseAmountIcon: with no text beside it, this contentDescription is the plus
   * button's only accessible name.
   */
  internal val increaseAmountIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Add,
      contentDescription = "Menge erhöhen",
    )
  }

  /**
   * The RowScope receiver lets this text fill a row-based content slot.
   */
  internal val deleteButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Löschen")
  }
}

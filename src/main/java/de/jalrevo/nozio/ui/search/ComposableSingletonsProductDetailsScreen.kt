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
internal object `ComposableSingletons$ProductDetailsScreenKt` {
  /**
   * Held as a val in an object, so every recomposition reuses one lambda instance rather than
   * allocating a new one.
   */
  internal val `lambda$1941858672`: @Composable () -> Unit = {
    Text("Produktdetails")
  }

  /**
   * The content description is what screen readers announce, since the icon has no visible text.
   */
  internal val `lambda$1409928111`: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurueck")
  }

  internal val `lambda$613713789`: @Composable () -> Unit = {
    Icon(Icons.Filled.MoreVert, contentDescription = "Aktionen")
  }

  internal val `lambda$268443188`: @Composable () -> Unit = {
    Text("Bearbeiten")
  }

  internal val `lambda$1344567368`: @Composable () -> Unit = {
    Text("Wert")
  }

  internal val `lambda$_1747529890`: @Composable () -> Unit = {
    Text("Einheit")
  }

  /**
   * The RowScope receiver means this lambda only fits slots typed RowScope.() -> Unit.
   */
  internal val `lambda$1521540671`: @Composable RowScope.() -> Unit = {
    Text("Hinzufügen")
  }

  // Shows the loaded image, a placeholder on error, or a shimmer while loading.
  internal val `lambda$553587066`: @Composable SubcomposeAsyncImageScope.() -> Unit = {
    when (painter.state) {
      is AsyncImagePainter.State.Success -> SubcomposeAsyncImageContent()
      is AsyncImagePainter.State.Error -> ProductDetailsImagePlaceholder()
      else -> ProductDetailsImageShimmer()
    }
  }
}

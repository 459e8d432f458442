/*
 * Holds fixed composable lambdas for the search screen: icons, button contents, placeholder and
 * dialog texts. Each lambda is created once as a val of the object, so callers pass the same
 * instance on every recomposition. Colors and text styles are read from MaterialTheme when the
 * lambda is composed, so they follow whatever theme surrounds the caller. Lambdas with a RowScope
 * receiver only fit slots that supply a RowScope. The one with a LazyItemScope receiver only fits
 * a lazy list item.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Static composable content shared by the search screen's buttons, fields and dialogs.
internal object SearchScreenComposableSingletons {
    /**
     * The arrow is auto-mirrored, so it flips in right-to-left layouts. "Zurück" is the text that
     * accessibility services announce.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück")
    }
    /**
     * Only a Text with no style is set, so it takes the text style of the slot that renders it.
     */
    internal val createCustomFoodButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Eigenes Produkt anlegen")
    }
    /**
     * This is unstyled text; its font and color come from the component it is placed in.
     */
    internal val searchPlaceholder: @Composable () -> Unit = {
        Text(text = "Lebensmittel suchen...")
    }
    /**
     * The icon gets a content description, so it is announced even when it is the only content of
     * its slot.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Search, contentDescription = "Suchen")
    }
    /**
     * The lambda only draws the Close icon; any click handling must be supplied by the surrounding
     * component.
     */
    internal val clearSearchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Suche leeren")
    }
    /**
     * The onPrimary tint matches the "KI" content in foodPhotoButtonContent.
     */
    internal val scanBarcodeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.QrCodeScanner, contentDescription = "Barcode scannen", tint = MaterialTheme.colorScheme.onPrimary)
    }
    /**
     * The icon and text sit 2dp apart and are centred vertically. Both are tinted onPrimary, which
     * fits them for a primary-colored container.
     */
    internal val foodPhotoButtonContent: @Composable () -> Unit = {
        Row(
    horizontalArrangement = Arrangement.spacedBy(2.dp),
    verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription marks the icon as decorative, which leaves "KI" as the
        // announced label. It is drawn at 15dp, below the 24dp default icon size.
        Icon(imageVector = Icons.Default.AutoAwesome, contentDescription = null, modifier = Modifier.size(15.dp), tint = MaterialTheme.colorScheme.onPrimary)
        // The color is set explicitly, so it overrides any content color the container provides.
        Text(text = "KI", color = MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
    }
    }
    /**
     * The icon is decorative and keeps its default size, unlike the 18dp icons in
     * quickAddButtonContent. An 8dp spacer separates it from the text.
     */
    internal val cameraButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.CameraAlt,
        contentDescription = null
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "Kamera")
    }
    /**
     * Same layout as cameraButtonContent, so changes to one should go to both.
     */
    internal val galleryButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.PhotoLibrary,
        contentDescription = null
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "Galerie")
    }
    /**
     * This uses the same PhotoLibrary icon as galleryButtonContent and also has no content
     * description.
     */
    internal val imageSourceDialogIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.PhotoLibrary, contentDescription = null)
    }
    internal val imageSourceDialogTitle: @Composable () -> Unit = {
        Text(text = "Bildquelle auswaehlen")
    }
    internal val imageSourceDialogText: @Composable () -> Unit = {
        Text(text = "Moechtest du ein neues Foto machen oder eines aus der Galerie verwenden?")
    }
    /**
     * The 16dp padding on all sides and the onSurfaceVariant color separate this message from the
     * list rows around it.
     */
    internal val noMealTemplatesText: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Noch keine Meals vorhanden.", modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
    /**
     * The label is unstyled, so the button's own text style applies.
     */
    internal val showAllResultsButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Alle Ergebnisse anzeigen")
    }
    /**
     * The single line with ellipsis keeps a long label from wrapping and changing the row height.
     * The 18dp icon and 6dp gap mirror customFoodButtonContent so the two buttons stay aligned.
     */
    internal val quickAddButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        text = "Quick Add",
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.labelLarge
    )
    }
    /**
     * Keep this layout in step with quickAddButtonContent, since both share icon size, gap and text style.
     */
    internal val customFoodButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        text = "Eigenes Produkt",
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.labelLarge
    )
    }
}

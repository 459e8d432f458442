/*
 * Holds the fixed titles, icons, button texts, field labels and spacers of the supplements edit
 * screen as composable lambdas stored in one object. Object properties are initialised once, so
 * every reader gets the same lambda instance each time. None of them reads state or takes
 * parameters, so their output never changes between calls.
 */
package de.jalrevo.nozio.ui.supplements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Static composable content shared by the supplements edit screen.
internal object ComposableSingletonsSupplementsEditScreen {
  @JvmField
  val editTitle: @Composable () -> Unit = {
      Text(text = "Supplements bearbeiten")
  }

  @JvmField
  val backIcon: @Composable () -> Unit = {
      Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück")
  }

  @JvmField
  val addIcon: @Composable () -> Unit = {
      Icon(Icons.Default.Add, contentDescription = "Supplement hinzufügen")
  }

  /**
   * The RowScope receiver lets this lambda fill slots whose content runs inside a Row, such as
   * button content.
   */
  @JvmField
  val okButtonText: @Composable RowScope.() -> Unit = {
      Text(text = "OK")
  }

  /**
   * The LazyItemScope receiver means it only fits item content inside a lazy list.
   */
  @JvmField
  val smallSpacer: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(4.dp))
  }

  /**
   * Colour and text style come from MaterialTheme, so this text follows the active theme.
   */
  @JvmField
  val emptyCategoryText: @Composable LazyItemScope.() -> Unit = {
      Text(
      text = "Keine Supplements in dieser Kategorie.",
      modifier = Modifier.padding(top = 4.dp),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodySmall,
  )
  }

  @JvmField
  val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(20.dp))
  }

  @JvmField
  val editIcon: @Composable () -> Unit = {
      Icon(Icons.Default.Edit, contentDescription = "Supplement bearbeiten")
  }

  @JvmField
  val deleteIcon: @Composable () -> Unit = {
      Icon(Icons.Default.Delete, contentDescription = "Supplement löschen")
  }

  /**
   * Shows the same "OK" text as okButtonText but is kept as its own instance for the time picker.
   */
  @JvmField
  val timePickerConfirmText: @Composable RowScope.() -> Unit = {
      Text(text = "OK")
  }

  @JvmField
  val timePickerDismissText: @Composable RowScope.() -> Unit = {
      Text(text = "Abbrechen")
  }

  @JvmField
  val timePickerTitle: @Composable () -> Unit = {
      Text(text = "Uhrzeit wählen")
  }

  @JvmField
  val nameLabel: @Composable () -> Unit = {
      Text(text = "Name")
  }

  @JvmField
  val amountLabel: @Composable () -> Unit = {
      Text(text = "Menge")
  }

  @JvmField
  val saveButtonText: @Composable RowScope.() -> Unit = {
      Text(text = "Speichern")
  }
}

/*
 * Holds two fixed composable lambdas, an empty column body and a label, each created once.
 */
package de.jalrevo.nozio.ui.search

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val emptyColumnContent: @Composable ColumnScope.() -> Unit = {
}

internal val barcodeOptionalLabel: @Composable () -> Unit = { Text("Barcode optional") }

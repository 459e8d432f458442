/*
 * Collects a barcode in a modal sheet and passes it to onBarcodeScanned once the field holds at
 * least one digit. Dismissal and confirmation are separate callbacks, and taking a code does not
 * close the sheet by itself; the caller decides that.
 */
package de.jalrevo.nozio.ui.search

// Stand-in: the camera barcode reader is a device that this build does not have. This sheet takes
// the code as typed digits instead and hands it to onBarcodeScanned, as the reader would.

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * The code is handed over exactly as typed, with no length or checksum test, so any non-empty run
 * of digits reaches onBarcodeScanned.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BarcodeScannerBottomSheet(
    onDismiss: () -> Unit,
    onBarcodeScanned: (String) -> Unit,
) {
    // Has no key, so the field starts empty each time the sheet enters composition.
    var code by remember { mutableStateOf("") }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("Barcode scannen")
            // Every edit drops non-digits, including pasted text, so "40-12 ab" is stored as
            // "4012".
            OutlinedTextField(
                value = code,
                onValueChange = { code = it.filter(Char::isDigit) },
                label = { Text("Barcode") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth(),
            )
            // Disabled while the field is empty, so onBarcodeScanned never receives an empty
            // string.
            Button(onClick = { onBarcodeScanned(code) }, enabled = code.isNotEmpty(), modifier = Modifier.fillMaxWidth()) {
                Text("Übernehmen")
            }
        }
    }
}

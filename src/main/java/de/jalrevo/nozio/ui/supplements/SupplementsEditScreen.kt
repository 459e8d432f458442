package de.jalrevo.nozio.ui.supplements

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import de.jalrevo.nozio.data.local.SupplementAmountUnit
import de.jalrevo.nozio.data.local.SupplementDayPart
import de.jalrevo.nozio.data.repository.SupplementPlanItem
import de.jalrevo.nozio.ui.common.formatGermanDecimal
import de.jalrevo.nozio.ui.search.parseDecimalInput
import de.jalrevo.nozio.ui.supplements.ComposableSingletonsSupplementsEditScreen as Labels

private val newItem = SupplementPlanItem(
    name = "",
    dayPart = SupplementDayPart.MORNING,
    scheduledMinutesOfDay = SupplementDayPart.MORNING.defaultMinutesOfDay,
    amountValue = 1.0,
    amountUnit = SupplementAmountUnit.CAPSULE,
    notificationEnabled = true,
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SupplementsEditScreen(
    viewModel: SupplementsEditViewModel,
    onBack: () -> Unit,
) {
    val items by viewModel.items.collectAsState()
    var editing by remember { mutableStateOf<SupplementPlanItem?>(null) }
    var deleting by remember { mutableStateOf<SupplementPlanItem?>(null) }
    val context = LocalContext.current
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}

    Scaffold(
        topBar = {
            TopAppBar(
                title = Labels.editTitle,
                navigationIcon = { IconButton(onClick = onBack, content = Labels.backIcon) },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { editing = newItem }, content = Labels.addIcon)
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(horizontal = 16.dp),
        ) {
            SupplementDayPart.entries.forEach { dayPart ->
                val partItems = items.filter { it.dayPart == dayPart }
                item {
                    Text(
                        text = dayPart.label,
                        modifier = Modifier.padding(top = 16.dp),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                item(content = Labels.smallSpacer)
                if (partItems.isEmpty()) {
                    item(content = Labels.emptyCategoryText)
                }
                items(partItems, key = { it.id }) { item ->
                    ListItem(
                        headlineContent = { Text(item.name) },
                        supportingContent = {
                            Text(
                                "${formatGermanDecimal(item.amountValue)} ${item.amountUnit.label} · " +
                                    formatTime(item.scheduledMinutesOfDay) +
                                    if (item.notificationEnabled) "" else " · ohne Erinnerung",
                            )
                        },
                        trailingContent = {
                            Row {
                                IconButton(onClick = { editing = item }, content = Labels.editIcon)
                                IconButton(onClick = { deleting = item }, content = Labels.deleteIcon)
                            }
                        },
                    )
                }
            }
            item(content = Labels.bottomSpacer)
        }
    }

    editing?.let { initial ->
        SupplementEditorDialog(
            initial = initial,
            onDismiss = { editing = null },
            onSave = { item ->
                viewModel.save(item)
                editing = null
                if (
                    item.notificationEnabled &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            },
        )
    }
    deleting?.let { item ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            title = { Text("Supplement löschen?") },
            text = { Text(item.name) },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.delete(item.id)
                        deleting = null
                    },
                    content = Labels.okButtonText,
                )
            },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text("Abbrechen") } },
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
private fun SupplementEditorDialog(
    initial: SupplementPlanItem,
    onDismiss: () -> Unit,
    onSave: (SupplementPlanItem) -> Unit,
) {
    val isNew = initial.id == 0L
    var name by remember { mutableStateOf(initial.name) }
    var amountText by remember { mutableStateOf(formatGermanDecimal(initial.amountValue)) }
    var unit by remember { mutableStateOf(initial.amountUnit) }
    var dayPart by remember { mutableStateOf(initial.dayPart) }
    // A new item follows its day part's default time until a time is picked.
    var pickedMinutes by remember { mutableStateOf(if (isNew) null else initial.scheduledMinutesOfDay) }
    var notificationEnabled by remember { mutableStateOf(initial.notificationEnabled) }
    var unitMenuOpen by remember { mutableStateOf(false) }
    var timePickerOpen by remember { mutableStateOf(false) }
    val amount = amountText.parseDecimalInput()
    val minutes = pickedMinutes ?: dayPart.defaultMinutesOfDay

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (isNew) "Supplement hinzufügen" else "Supplement bearbeiten") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = name, onValueChange = { name = it }, label = Labels.nameLabel, singleLine = true)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = amountText,
                        onValueChange = { amountText = it },
                        modifier = Modifier.weight(1f),
                        label = Labels.amountLabel,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                    Box {
                        TextButton(onClick = { unitMenuOpen = true }) { Text(unit.label) }
                        DropdownMenu(expanded = unitMenuOpen, onDismissRequest = { unitMenuOpen = false }) {
                            SupplementAmountUnit.entries.forEach { option ->
                                DropdownMenuItem(
                                    text = { Text(option.label) },
                                    onClick = {
                                        unit = option
                                        unitMenuOpen = false
                                    },
                                )
                            }
                        }
                    }
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    SupplementDayPart.entries.forEach { option ->
                        FilterChip(selected = option == dayPart, onClick = { dayPart = option }, label = { Text(option.label) })
                    }
                }
                TextButton(onClick = { timePickerOpen = true }) { Text("Uhrzeit: ${formatTime(minutes)}") }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Erinnerung", modifier = Modifier.weight(1f))
                    Switch(checked = notificationEnabled, onCheckedChange = { notificationEnabled = it })
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onSave(
                        initial.copy(
                            name = name.trim(),
                            dayPart = dayPart,
                            scheduledMinutesOfDay = minutes,
                            amountValue = amount ?: 0.0,
                            amountUnit = unit,
                            notificationEnabled = notificationEnabled,
                        ),
                    )
                },
                enabled = name.isNotBlank() && amount != null && amount > 0.0,
                content = Labels.saveButtonText,
            )
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } },
    )

    if (timePickerOpen) {
        val state = rememberTimePickerState(initialHour = minutes / 60, initialMinute = minutes % 60, is24Hour = true)
        AlertDialog(
            onDismissRequest = { timePickerOpen = false },
            title = Labels.timePickerTitle,
            text = { TimePicker(state = state) },
            confirmButton = {
                TextButton(
                    onClick = {
                        pickedMinutes = state.hour * 60 + state.minute
                        timePickerOpen = false
                    },
                    content = Labels.timePickerConfirmText,
                )
            },
            dismissButton = { TextButton(onClick = { timePickerOpen = false }, content = Labels.timePickerDismissText) },
        )
    }
}

private fun formatTime(minutesOfDay: Int): String = "%02d:%02d".format(minutesOfDay / 60, minutesOfDay % 60)

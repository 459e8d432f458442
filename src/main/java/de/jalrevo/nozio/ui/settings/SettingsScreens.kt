/*
 * Compose screens for the settings routes, all driven by one SettingsViewModel whose uiState flow
 * each screen collects; taps call view model methods, and the changed preferences or status come
 * back through that flow and redraw the page. Dialog visibility that belongs to a single page is
 * kept locally in rememberSaveable, so an open dialog survives recreation. While an update
 * download is pending, the start page holds a broadcast receiver that hands the finished download
 * id back to the view model. SettingsScaffold, SectionTitle, SwitchRow and rememberHapticFeedback
 * give every page the same frame, headings, switch rows and optional vibration.
 */
package de.jalrevo.nozio.ui.settings

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import de.jalrevo.nozio.AppRoute
import de.jalrevo.nozio.data.backup.DriveAuthState
import de.jalrevo.nozio.data.repository.ColorSource
import de.jalrevo.nozio.data.repository.ThemeMode
import de.jalrevo.nozio.nozioApplication
import de.jalrevo.nozio.ui.common.ExpressiveCardDefaults
import de.jalrevo.nozio.ui.common.triggerNozioHapticFeedback
import de.jalrevo.nozio.ui.settings.ComposableSingletonsSettingsScreen as Labels
import de.jalrevo.nozio.ui.theme.expressiveTopAppBarColors
import de.jalrevo.nozio.update.DownloadManagerUpdateInstaller
import de.jalrevo.nozio.update.UpdateChecker

/** The settings view model of a settings route, built from the app's stores and services. */
@Composable
internal fun settingsViewModel(): SettingsViewModel {
    // The factory lambda runs only when the current ViewModelStoreOwner has no SettingsViewModel
    // yet, so the release server URL is read once, when the view model is created; a later change
    // to that setting reaches update checks only through a new view model.
    val app = nozioApplication()
    return viewModel {
        SettingsViewModel(
            app,
            app.userPreferencesStore,
            UpdateChecker(ServerSettings.releaseServerUrl(app)),
            DownloadManagerUpdateInstaller(app),
            app.backupService,
            app.backupRepository,
        )
    }
}

/** Settings start page (route settings/main): appearance, haptics, sub pages and update check. */
@Composable
fun SettingsScreen(viewModel: SettingsViewModel, onNavigate: (String) -> Unit) {
    val state by viewModel.uiState.collectAsState()
    // The returned lambda is rebuilt when the haptic setting changes, so callers can invoke it
    // unconditionally.
    val haptic = rememberHapticFeedback(state.hapticFeedbackEnabled)
    val uriHandler = LocalUriHandler.current
    // Registers a receiver only while pendingDownloadId is set, that is, between downloadUpdate
    // and the matching completion.
    DownloadCompleteListener(state.pendingDownloadId, viewModel::onDownloadComplete)

    SettingsScaffold(title = "Einstellungen", onBack = null) {
        SectionTitle("Darstellung")
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            val modes = listOf(ThemeMode.SYSTEM to "System", ThemeMode.LIGHT to "Hell", ThemeMode.DARK to "Dunkel")
            // The index and the list size pick the segment shape, so only the outer ends of the
            // row are rounded; for example, index 0 of 3 gets the left-rounded shape.
            modes.forEachIndexed { index, (mode, label) ->
                SegmentedButton(
                    selected = state.themeMode == mode,
                    onClick = { haptic(); viewModel.setThemeMode(mode) },
                    shape = SegmentedButtonDefaults.itemShape(index, modes.size),
                ) { Text(label) }
            }
        }
        // The switch shows on only for DYNAMIC; turning it off stores APP.
        SwitchRow("Dynamische Farben", state.colorSource == ColorSource.DYNAMIC) {
            haptic()
            viewModel.setColorSource(if (it) ColorSource.DYNAMIC else ColorSource.APP)
        }
        SwitchRow("Haptisches Feedback", state.hapticFeedbackEnabled) {
            viewModel.setHapticFeedbackEnabled(it)
        }

        SectionTitle("Allgemein")
        NavigationRow("Essens-Erinnerung") { onNavigate(AppRoute.SETTINGS_REMINDER) }
        NavigationRow("Backup") { onNavigate(AppRoute.SETTINGS_BACKUP) }
        NavigationRow("Rechtliches") { onNavigate(AppRoute.SETTINGS_LEGAL) }

        SectionTitle("App-Update")
        ListItem(
            headlineContent = { Text("Version ${state.installedVersion}") },
            supportingContent = {
                Text(
                    when (state.updateStatus) {
                        UpdateStatus.IDLE -> "Noch nicht geprueft"
                        UpdateStatus.CHECKING -> "Wird geprueft..."
                        UpdateStatus.UP_TO_DATE -> "Die App ist aktuell"
                        // UPDATE_AVAILABLE is set in the same state update that stores
                        // availableRelease, so the version shown here is the one found by the
                        // latest check.
                        UpdateStatus.UPDATE_AVAILABLE -> "Version ${state.availableRelease?.versionName} ist verfuegbar"
                        UpdateStatus.ERROR -> "Update-Pruefung fehlgeschlagen"
                    },
                )
            },
        )
        Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Disabled while a check runs, so repeated taps cannot start overlapping checks.
            Button(
                onClick = { haptic(); viewModel.checkForUpdate() },
                enabled = state.updateStatus != UpdateStatus.CHECKING,
                content = Labels.checkForUpdateButtonLabel,
            )
            // The release page button stays visible as long as a release is known; an up-to-date
            // result clears availableRelease and hides it.
            state.availableRelease?.let { release ->
                OutlinedButton(
                    onClick = { uriHandler.openUri(release.releasePageUrl) },
                    content = Labels.openReleasePageButtonLabel,
                )
            }
        }
        // Shows the start page's message, such as the download start or a failed download or
        // checksum.
        state.message?.let { Text(it, modifier = Modifier.padding(16.dp)) }
    }

    val release = state.availableRelease
    // Both conditions are needed: showUpdateDialog is set when a check finds an update and cleared
    // on dismiss or download, while the release supplies the dialog text and links.
    if (state.showUpdateDialog && release != null) {
        AlertDialog(
            onDismissRequest = viewModel::dismissUpdateDialog,
            title = Labels.updateAvailableTitle,
            text = { Text("Version ${release.versionName} ist verfuegbar (installiert: ${state.installedVersion}).") },
            confirmButton = {
                if (release.apkUrl != null) {
                    // Offered only when the release has an APK URL; otherwise the dialog offers
                    // just the release page.
                    TextButton(onClick = { haptic(); viewModel.downloadUpdate() }) { Text("Herunterladen") }
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        viewModel.dismissUpdateDialog()
                        uriHandler.openUri(release.releasePageUrl)
                    },
                    content = Labels.releasePageButtonLabel,
                )
            },
        )
    }
}

/** Route settings/reminder: daily meal reminder on/off, its time and a test notification. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MealReminderSettingsScreen(viewModel: SettingsViewModel, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    val haptic = rememberHapticFeedback(state.hapticFeedbackEnabled)
    // rememberSaveable keeps the time picker open across configuration changes such as rotation.
    var showTimePicker by rememberSaveable { mutableStateOf(false) }
    // The result callback is empty, so the reminder setting below is stored whatever the user
    // answers.
    val notificationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}

    SettingsScaffold(title = "Essens-Erinnerung", onBack = onBack) {
        SwitchRow("Taegliche Erinnerung", state.mealReminderEnabled) { enabled ->
            haptic()
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices are
            // not asked; the request is made only when the reminder is switched on.
            if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
            viewModel.setMealReminderEnabled(enabled)
        }
        ListItem(
            headlineContent = { Text("Uhrzeit") },
            supportingContent = { Text("%02d:%02d".format(state.mealReminderHour, state.mealReminderMinute)) },
            modifier = Modifier.clickable { showTimePicker = true },
        )
        OutlinedButton(
            onClick = { haptic(); viewModel.sendTestReminder() },
            modifier = Modifier.padding(horizontal = 16.dp),
            content = Labels.sendTestReminderButtonLabel,
        )
    }

    if (showTimePicker) {
        // The picker starts at the stored reminder time in 24-hour mode; its state lives only
        // while the dialog is shown.
        val timeState = rememberTimePickerState(state.mealReminderHour, state.mealReminderMinute, is24Hour = true)
        AlertDialog(
            onDismissRequest = { showTimePicker = false },
            title = Labels.reminderTimeTitle,
            text = { TimePicker(state = timeState) },
            confirmButton = {
                TextButton(
                    onClick = {
                        haptic()
                        viewModel.setMealReminderTime(timeState.hour, timeState.minute)
                        showTimePicker = false
                    },
                    content = Labels.timePickerConfirmText,
                )
            },
            dismissButton = {
                TextButton(onClick = { showTimePicker = false }, content = Labels.timePickerDismissText)
            },
        )
    }
}

/** Route settings/legal. */
@Composable
fun LegalScreen(onBack: () -> Unit) {
    // Static text only; it reads no state and needs no view model.
    SettingsScaffold(title = "Rechtliches", onBack = onBack) {
        SectionTitle("Datenschutz")
        Text(
            "Nozio speichert alle Eintraege nur auf diesem Geraet. Backups werden nur auf Wunsch " +
                "an den eingestellten Speicher-Server gesendet; die Update-Pruefung fragt nur die " +
                "neueste Version beim Release-Server ab.",
            modifier = Modifier.padding(horizontal = 16.dp),
        )
        SectionTitle("Haftungsausschluss")
        Text(
            "Naehrwerte und Ziele sind Schaetzungen und ersetzen keine medizinische oder " +
                "ernaehrungsfachliche Beratung.",
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SettingsScaffold(title: String, onBack: (() -> Unit)?, content: @Composable () -> Unit) {
    // A null onBack hides the back icon, which the start page uses; the content column scrolls
    // vertically, so long pages stay reachable.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    if (onBack != null) IconButton(onClick = onBack, content = Labels.backIcon)
                },
                colors = expressiveTopAppBarColors(),
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) { content() }
    }
}

@Composable
internal fun SectionTitle(text: String) {
    // Primary-coloured small title with no bottom padding, so it sits close to the rows it heads.
    Text(
        text,
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
    )
}

@Composable
internal fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The whole row is the toggle target and the Switch has no handler of its own, so one tap
    // flips the value exactly once and calls onCheckedChange with the negated checked value.
    ListItem(
        headlineContent = { Text(label) },
        trailingContent = { Switch(checked = checked, onCheckedChange = null) },
        modifier = Modifier.toggleable(value = checked, onValueChange = onCheckedChange),
    )
}

/** A row that opens a settings page, drawn as an expressive card. */
@Composable
private fun NavigationRow(label: String, onClick: () -> Unit) {
    // One shape is used for both shadow and clip so their outlines match.
    val shape = ExpressiveCardDefaults.shape()
    // Modifier order matters: the shadow is drawn before the clip so it shows outside the card,
    // and clickable comes after the clip so the ripple stays inside the rounded shape.
    ListItem(
        headlineContent = { Text(label) },
        trailingContent = Labels.chevronIcon,
        colors = ListItemDefaults.colors(containerColor = ExpressiveCardDefaults.containerColor()),
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .shadow(ExpressiveCardDefaults.shadowElevation(), shape)
            .clip(shape)
            .clickable(onClick = onClick),
    )
}

/** Haptic feedback for a control, when the user has it switched on. */
@Composable
internal fun rememberHapticFeedback(enabled: Boolean): () -> Unit {
    val context = LocalContext.current
    val view = LocalView.current
    // Keyed on the setting, context and view, so a changed setting yields a fresh lambda; with the
    // setting off the lambda does nothing.
    return remember(enabled, context, view) { { if (enabled) triggerNozioHapticFeedback(context, view) } }
}

/** Forwards DownloadManager's "download complete" broadcast while a download is pending. */
@Composable
private fun DownloadCompleteListener(downloadId: Long?, onComplete: (Long) -> Unit) {
    val context = LocalContext.current
    // Keyed on the download id: a new id disposes the old receiver and registers a new one.
    DisposableEffect(downloadId) {
        // With no pending download no receiver is registered, and disposal has nothing to undo.
        if (downloadId == null) return@DisposableEffect onDispose { }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing extra gives -1; the view model compares the id with its pending
                // download and ignores anything else, including completions of other apps'
                // downloads.
                onComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L))
            }
        }
        // Registered as exported because the completion broadcast comes from the DownloadManager,
        // outside this app's process.
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_EXPORTED,
        )
        // Unregistered when the page leaves composition or the download id changes, so no receiver
        // outlives its download.
        onDispose { context.unregisterReceiver(receiver) }
    }
}

/** Route settings/backup: account, back up now, restore, export/import and weekly auto backup. */
@Composable
fun BackupSettingsScreen(viewModel: SettingsViewModel, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    val haptic = rememberHapticFeedback(state.hapticFeedbackEnabled)
    // Saveable so the restore confirmation stays open across configuration changes.
    var showRestoreDialog by rememberSaveable { mutableStateOf(false) }
    // The launcher returns null when the user cancels the file dialog, and then nothing is
    // exported.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) {
        it?.let(viewModel::exportBackup)
    }
    // Accepts only JSON documents; a cancelled picker gives null and nothing is imported.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) {
        it?.let(viewModel::importBackup)
    }

    SettingsScaffold(title = "Backup", onBack = onBack) {
        SectionTitle("Konto")
        // Copied into a local val so the when branches below can smart-cast it to each auth state.
        val auth = state.driveAuthState
        ListItem(
            headlineContent = {
                Text(
                    when (auth) {
                        is DriveAuthState.Ready -> "Angemeldet als ${auth.accountEmail ?: "unbekannt"}"
                        // Both states get the same label; every state other than Ready shows the
                        // sign-in button.
                        DriveAuthState.SignedOut, DriveAuthState.NeedsSignIn -> "Nicht angemeldet"
                        is DriveAuthState.NeedsDriveAuthorization -> "Speicherzugriff nicht erlaubt"
                        is DriveAuthState.Error -> "Anmeldefehler: ${auth.message}"
                    },
                )
            },
            trailingContent = {
                if (auth is DriveAuthState.Ready) {
                    TextButton(onClick = viewModel::signOut) { Text("Abmelden") }
                } else {
                    TextButton(onClick = viewModel::signIn) { Text("Anmelden") }
                }
            },
        )
        Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The view model itself checks the sign-in and reports a hint instead of uploading
            // when no one is signed in.
            Button(onClick = { haptic(); viewModel.backUpNow() }) { Text("Jetzt sichern") }
            // Restoring starts only after confirmation in the dialog below.
            OutlinedButton(onClick = { showRestoreDialog = true }) { Text("Aus Backup laden") }
        }
        // Besides storing the preference, the view model enqueues or cancels the weekly backup
        // work.
        SwitchRow("Woechentliches Auto-Backup", state.autoBackupEnabled) {
            haptic()
            viewModel.setAutoBackupEnabled(it)
        }

        SectionTitle("Datei")
        Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The file name is only a suggestion; the user can change it in the system dialog.
            OutlinedButton(onClick = { exportLauncher.launch("nozio-backup.json") }, content = Labels.exportButtonLabel)
            OutlinedButton(onClick = { importLauncher.launch(arrayOf("application/json")) }, content = Labels.importButtonLabel)
        }
        // Shows the result text of the last backup, restore, export or import.
        state.backupMessage?.let { Text(it, modifier = Modifier.padding(16.dp)) }
    }

    if (showRestoreDialog) {
        // Confirming closes the dialog before the restore starts; the outcome appears in the
        // backup message.
        AlertDialog(
            onDismissRequest = { showRestoreDialog = false },
            title = Labels.restoreDialogTitle,
            text = Labels.restoreWarningText,
            confirmButton = {
                TextButton(
                    onClick = {
                        haptic()
                        showRestoreDialog = false
                        viewModel.restoreLatestBackup()
                    },
                    content = Labels.restoreConfirmText,
                )
            },
            dismissButton = {
                TextButton(onClick = { showRestoreDialog = false }, content = Labels.restoreDismissText)
            },
        )
    }
}

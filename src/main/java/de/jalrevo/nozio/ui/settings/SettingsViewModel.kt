/*
 * Holds the settings state in a MutableStateFlow that the screens observe; two collections started
 * at creation feed it from the user preferences store and the backup service's auth state. Every
 * preference change goes through updatePreferences, which writes the whole UserPreferences object
 * and reschedules or cancels the meal reminder only when its fields changed; the store's flow then
 * carries the new values back into the state. An update runs in order checkForUpdate, a result or
 * failure, downloadUpdate, then onDownloadComplete matching the pending id, which checks and
 * installs the APK. Backup, restore, export and import run through runBackupAction, which turns
 * every outcome into backupMessage.
 */
package de.jalrevo.nozio.ui.settings

import android.content.Context
import android.net.Uri
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.jalrevo.nozio.data.backup.BackupRepository
import de.jalrevo.nozio.data.backup.BackupService
import de.jalrevo.nozio.data.backup.DriveAuthState
import de.jalrevo.nozio.data.backup.UploadResult
import de.jalrevo.nozio.data.backup.WeeklyBackupWorker
import de.jalrevo.nozio.data.repository.AvailableRelease
import de.jalrevo.nozio.data.repository.ColorSource
import de.jalrevo.nozio.data.repository.ThemeMode
import de.jalrevo.nozio.data.repository.UpdateCheckResult
import de.jalrevo.nozio.data.repository.UserPreferences
import de.jalrevo.nozio.notifications.MealReminderScheduler
import de.jalrevo.nozio.update.DownloadManagerUpdateInstaller
import de.jalrevo.nozio.update.InstallPreparationResult
import de.jalrevo.nozio.update.UpdateChecker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * The defaults are shown until the first preferences arrive; pendingDownloadId is non-null only
 * while a started update download is awaited, and message and backupMessage belong to the start
 * page and the backup page respectively.
 */
data class SettingsUiState(
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val colorSource: ColorSource = ColorSource.DYNAMIC,
    val hapticFeedbackEnabled: Boolean = true,
    val mealReminderEnabled: Boolean = false,
    val mealReminderHour: Int = 19,
    val mealReminderMinute: Int = 0,
    val autoBackupEnabled: Boolean = false,
    val installedVersion: String = "",
    val updateStatus: UpdateStatus = UpdateStatus.IDLE,
    val availableRelease: AvailableRelease? = null,
    val showUpdateDialog: Boolean = false,
    val pendingDownloadId: Long? = null,
    val message: String? = null,
    val driveAuthState: DriveAuthState = DriveAuthState.SignedOut,
    val backupMessage: String? = null,
)

class SettingsViewModel(
    private val context: Context,
    private val preferencesStore: UserPreferencesStore,
    private val updateChecker: UpdateChecker,
    private val updateInstaller: DownloadManagerUpdateInstaller,
    private val backupService: BackupService,
    private val backupRepository: BackupRepository,
) : ViewModel() {
    /**
     * Internal rather than private, so code elsewhere in the module can update it; the installed
     * version is read once, and a missing versionName becomes "0".
     */
    internal val _uiState = MutableStateFlow(
        SettingsUiState(
            installedVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0",
        ),
    )
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /**
     * The helpers are built before the init block runs, because properties and init blocks
     * initialise in declaration order.
     */
    private val preferencesCollector = SettingsViewModelPreferencesCollector(this)
    private val onUpdateCheckResult = SettingsViewModelApplyUpdateCheckResult(this)
    private val onUpdateCheckFailed = SettingsViewModelUpdateCheckFailed(this)

    init {
        viewModelScope.launch {
            // Each emitted UserPreferences is handed to the collector for the whole life of
            // viewModelScope.
            preferencesStore.userPreferences.collect { preferencesCollector.invoke(it) }
        }
        viewModelScope.launch {
            // Mirrors every auth change into the state, which switches the sign-in and sign-out
            // buttons.
            backupService.authState.collect { auth -> _uiState.update { it.copy(driveAuthState = auth) } }
        }
    }

    fun setThemeMode(themeMode: ThemeMode) = updatePreferences { it.copy(themeMode = themeMode) }

    fun setColorSource(colorSource: ColorSource) = updatePreferences { it.copy(colorSource = colorSource) }

    fun setHapticFeedbackEnabled(enabled: Boolean) = updatePreferences { it.copy(hapticFeedbackEnabled = enabled) }

    fun setMealReminderEnabled(enabled: Boolean) = updatePreferences { it.copy(mealReminderEnabled = enabled) }

    fun setMealReminderTime(hour: Int, minute: Int) =
        updatePreferences { it.copy(mealReminderHour = hour, mealReminderMinute = minute) }

    /**
     * Shows a notification at once without touching the scheduled reminder.
     */
    fun sendTestReminder() = MealReminderScheduler.showNotification(context)

    fun checkForUpdate() {
        // Set synchronously before launching, so the check button is disabled and the old message
        // is gone before the network call starts.
        _uiState.update { it.copy(updateStatus = UpdateStatus.CHECKING, message = null) }
        viewModelScope.launch {
            // runCatching turns any exception from the check into the failure branch, so a failed
            // request ends in an error status instead of crashing.
            runCatching { updateChecker.checkForUpdate(_uiState.value.installedVersion) }
                .onSuccess(onUpdateCheckResult)
                .onFailure { onUpdateCheckFailed() }
        }
    }

    fun applyUpdateCheckResult(result: UpdateCheckResult) {
        _uiState.update {
            when (result) {
                is UpdateCheckResult.UpdateAvailable -> it.copy(
                    updateStatus = UpdateStatus.UPDATE_AVAILABLE,
                    availableRelease = result.release,
                    showUpdateDialog = true,
                )
                // Clearing the release hides the release page button; showUpdateDialog is left as
                // it was.
                UpdateCheckResult.UpToDate -> it.copy(updateStatus = UpdateStatus.UP_TO_DATE, availableRelease = null)
            }
        }
    }

    fun markUpdateCheckFailed() {
        // Only the status changes; a release found by an earlier check stays in the state.
        _uiState.update { it.copy(updateStatus = UpdateStatus.ERROR) }
    }

    fun dismissUpdateDialog() {
        _uiState.update { it.copy(showUpdateDialog = false) }
    }

    fun downloadUpdate() {
        // Without a release or an APK URL this does nothing; the dialog offers its download button
        // only when apkUrl exists.
        val release = _uiState.value.availableRelease ?: return
        val apkUrl = release.apkUrl ?: return
        // The file name comes from the version, for example versionName 2.1 gives nozio-2.1.apk.
        val downloadId = updateInstaller.enqueueDownload(apkUrl, "nozio-${release.versionName}.apk")
        _uiState.update {
            // Storing the id makes the start page register its completion receiver.
            it.copy(showUpdateDialog = false, pendingDownloadId = downloadId, message = "Download gestartet")
        }
    }

    /** Called when DownloadManager reports a finished download. */
    fun onDownloadComplete(downloadId: Long) {
        // Ignores completions of other downloads and the -1 sent when the broadcast lacks an id.
        if (downloadId != _uiState.value.pendingDownloadId) return
        // The expected checksum comes from the release and may be null.
        val result = updateInstaller.prepareInstall(downloadId, _uiState.value.availableRelease?.apkSha256)
        // Clearing the id before acting removes the screen's receiver and replaces the started
        // message with the outcome below.
        _uiState.update { it.copy(pendingDownloadId = null, message = null) }
        when (result) {
            is InstallPreparationResult.Ready -> updateInstaller.startInstall(result.apkFile)
            InstallPreparationResult.NotDownloaded -> showMessage("Download fehlgeschlagen")
            InstallPreparationResult.ChecksumMismatch -> showMessage("Pruefsumme des Updates stimmt nicht")
        }
    }

    fun signIn() = backupService.signIn()

    fun signOut() = backupService.signOut()

    fun backUpNow() = runBackupAction {
        // Without a sign-in no backup is created and the user is asked to sign in first.
        if (!backupService.isSignedIn()) return@runBackupAction "Bitte zuerst anmelden"
        when (val result = backupService.uploadBackup(backupRepository.createBackupJson())) {
            is UploadResult.Success -> "Backup gespeichert: ${result.fileName}"
            is UploadResult.Error -> "Backup fehlgeschlagen: ${result.message}"
        }
    }

    fun restoreLatestBackup() = runBackupAction {
        // A null download means no backup exists, and the local data are left alone.
        val json = backupService.downloadLatestBackup() ?: return@runBackupAction "Kein Backup gefunden"
        backupRepository.restoreBackupJson(json)
        "Backup wiederhergestellt"
    }

    fun exportBackup(uri: Uri) = runBackupAction {
        val json = backupRepository.createBackupJson()
        // A null stream makes !! throw, which runBackupAction reports as a failure; the JSON is
        // written as UTF-8.
        context.contentResolver.openOutputStream(uri)!!.use { it.write(json.toByteArray()) }
        "Backup exportiert"
    }

    fun importBackup(uri: Uri) = runBackupAction {
        // The whole document is read and decoded as UTF-8 before the restore starts, so a read
        // failure never reaches the repository.
        val json = context.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() }
        backupRepository.restoreBackupJson(json)
        "Backup importiert"
    }

    fun setAutoBackupEnabled(enabled: Boolean) {
        // The preference is written asynchronously, while the work below is scheduled at once.
        updatePreferences { it.copy(autoBackupEnabled = enabled) }
        val workManager = WorkManager.getInstance(context)
        if (enabled) {
            // Runs every seven days and only with a connected network.
            val request = PeriodicWorkRequestBuilder<WeeklyBackupWorker>(7, TimeUnit.DAYS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            // KEEP leaves an already scheduled backup untouched, so switching the setting on again
            // does not restart the seven-day period.
            workManager.enqueueUniquePeriodicWork(WEEKLY_BACKUP_WORK, ExistingPeriodicWorkPolicy.KEEP, request)
        } else {
            workManager.cancelUniqueWork(WEEKLY_BACKUP_WORK)
        }
    }

    /** Runs [action] and shows its answer; a failure leaves the data as they were and says so. */
    private fun runBackupAction(action: suspend () -> String) {
        viewModelScope.launch {
            // Catches any Exception; one without a message is reported by its class name, for
            // example IOException.
            val message = try {
                action()
            } catch (e: Exception) {
                "Fehlgeschlagen, Daten unveraendert: ${e.message ?: e::class.simpleName}"
            }
            _uiState.update { it.copy(backupMessage = message) }
        }
    }

    private fun showMessage(message: String) {
        _uiState.update { it.copy(message = message) }
    }

    /** Stores the changed preferences; the meal reminder alarm follows a change of its values. */
    private fun updatePreferences(transform: (UserPreferences) -> UserPreferences) {
        viewModelScope.launch {
            // Takes the store's current value, so each change applies on top of the latest stored
            // preferences.
            val current = preferencesStore.userPreferences.first()
            val updated = transform(current)
            preferencesStore.updatePreferences(updated)
            // Only the three reminder fields matter: a theme change leaves the alarm alone, a new
            // time with the reminder on reschedules it, and switching the reminder off cancels it.
            val reminderChanged = updated.mealReminderEnabled != current.mealReminderEnabled ||
                updated.mealReminderHour != current.mealReminderHour ||
                updated.mealReminderMinute != current.mealReminderMinute
            when {
                !reminderChanged -> Unit
                updated.mealReminderEnabled ->
                    MealReminderScheduler.schedule(context, updated.mealReminderHour, updated.mealReminderMinute)
                else -> MealReminderScheduler.cancel(context)
            }
        }
    }

    private companion object {
        /**
         * The unique work name ties enqueue and cancel to the same periodic job.
         */
        const val WEEKLY_BACKUP_WORK = "weekly_backup"
    }
}

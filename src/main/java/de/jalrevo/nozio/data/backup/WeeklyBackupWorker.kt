package de.jalrevo.nozio.data.backup

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.jalrevo.nozio.NozioApplication

/**
 * Creates a backup and uploads it when the user is signed in.
 * Not being signed in counts as success. A failed backup creation or upload asks WorkManager
 * to retry.
 */
class WeeklyBackupWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // Without a NozioApplication context there is no service or repository to reach, so the
        // run fails and is not retried.
        val app = applicationContext as? NozioApplication ?: return Result.failure()
        return runBackupOnce(app.backupService, app.backupRepository)
    }

    companion object {
        internal suspend fun runBackupOnce(
            backupService: BackupService,
            backupRepository: BackupRepository,
        ): Result {
            // Signed out, nothing can be uploaded; success stops WorkManager from retrying until
            // sign-in.
            if (!backupService.isSignedIn()) return Result.success()
            val json = try {
                backupRepository.createBackupJson()
            } catch (_: Throwable) {
                return Result.retry()
            }
            return when (backupService.uploadBackup(json)) {
                is UploadResult.Success -> Result.success()
                is UploadResult.Error -> Result.retry()
            }
        }
    }
}

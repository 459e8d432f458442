/*
 * Defines how an update is installed: queue a download to get its id, then prepare installing that
 * download, optionally checking a SHA-256 digest.
 */
package de.jalrevo.nozio.update

interface UpdateInstaller {
    fun canInstallUnknownApps(): Boolean
    fun enqueueDownload(url: String, fileName: String): Long
    fun prepareInstall(downloadId: Long, expectedSha256: String? = null): InstallPreparationResult
}

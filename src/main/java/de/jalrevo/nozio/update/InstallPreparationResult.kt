package de.jalrevo.nozio.update

import java.io.File

/** Outcome of [UpdateInstaller.prepareInstall]. */
sealed interface InstallPreparationResult {
    data class Ready(val apkFile: File) : InstallPreparationResult
    /** The download has not finished successfully or its file is gone. */
    data object NotDownloaded : InstallPreparationResult
    data object ChecksumMismatch : InstallPreparationResult
}

/*
 * Abstracts the remote store for backups: sign-in state can be observed, uploads report failure
 * through UploadResult, and downloads throw.
 */
package de.jalrevo.nozio.data.backup

import kotlinx.coroutines.flow.StateFlow

/** Stores backup files for the signed-in account. */
interface BackupService {
    val authState: StateFlow<DriveAuthState>

    fun signIn()

    fun signOut()

    suspend fun isSignedIn(): Boolean

    suspend fun uploadBackup(json: String): UploadResult

    /** The newest stored backup, or null when there is none; network errors are thrown. */
    suspend fun downloadLatestBackup(): String?
}

/**
 * Success carries the stored file name and Error a message to show.
 */
sealed interface UploadResult {
    data class Success(val fileName: String) : UploadResult
    data class Error(val message: String) : UploadResult
}

enum class DriveAuthReasonCode { UNKNOWN }

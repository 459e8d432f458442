/*
 * Models Drive sign-in and authorization status as a sealed set of cases, so an exhaustive when
 * over it must handle each case.
 */
package de.jalrevo.nozio.data.backup

import android.content.IntentSender

sealed interface DriveAuthState {
    data class Ready(val accountEmail: String?) : DriveAuthState
    data object SignedOut : DriveAuthState
    data object NeedsSignIn : DriveAuthState
    data class NeedsDriveAuthorization(val intentSender: IntentSender) : DriveAuthState
    /**
     * When only a message is passed, reasonCode falls back to UNKNOWN.
     */
    data class Error(
        val message: String,
        val reasonCode: DriveAuthReasonCode = DriveAuthReasonCode.UNKNOWN
    ) : DriveAuthState
}

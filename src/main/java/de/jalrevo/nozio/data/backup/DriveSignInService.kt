/*
 * Keeps the signed-in account name in private SharedPreferences and mirrors it into a StateFlow.
 * The state survives restarts, and observers see each sign-in or sign-out at once.
 */
package de.jalrevo.nozio.data.backup

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Plain stand-in for the Google sign-in and Drive authorization: signing in only records a local
 * account name (no Google account or network is involved), so the backup flow can run. It yields
 * the DriveAuthState values SignedOut and Ready.
 */
class DriveSignInService(context: Context) {
    private val prefs = context.getSharedPreferences("drive_sign_in", Context.MODE_PRIVATE)
    /**
     * Read once at construction: a stored name starts as Ready, none as SignedOut.
     */
    private val state = MutableStateFlow(stateFor(prefs.getString(KEY_ACCOUNT, null)))
    val authState: StateFlow<DriveAuthState> = state.asStateFlow()

    fun signIn(accountEmail: String = "nutzer@nozio.local") {
        // apply() writes to disk in the background, while the flow value changes immediately.
        prefs.edit().putString(KEY_ACCOUNT, accountEmail).apply()
        state.value = stateFor(accountEmail)
    }

    fun signOut() {
        prefs.edit().remove(KEY_ACCOUNT).apply()
        state.value = stateFor(null)
    }

    private fun stateFor(account: String?): DriveAuthState =
        if (account == null) DriveAuthState.SignedOut else DriveAuthState.Ready(account)

    private companion object {
        const val KEY_ACCOUNT = "account_email"
    }
}

/*
 * An update check yields either the available release or a payload-free up-to-date state.
 */
package de.jalrevo.nozio.data.repository

sealed interface UpdateCheckResult {
    data class UpdateAvailable(val release: AvailableRelease) : UpdateCheckResult
    data object UpToDate : UpdateCheckResult
}

package de.jalrevo.nozio.ui.settings

import de.jalrevo.nozio.data.repository.UpdateCheckResult

/**
 * Forwards the result of an update check to [SettingsViewModel.applyUpdateCheckResult].
 */
internal class SettingsViewModelApplyUpdateCheckResult(
    private val viewModel: SettingsViewModel,
) : (UpdateCheckResult) -> Unit {
    /**
     * As a (UpdateCheckResult) -> Unit, this fits any result callback and adds no logic of its
     * own.
     */
    override fun invoke(result: UpdateCheckResult) {
        viewModel.applyUpdateCheckResult(result)
    }
}

package de.jalrevo.nozio.ui.settings

/**
 * Forwards a failed update check to [SettingsViewModel.markUpdateCheckFailed].
 */
internal class SettingsViewModelUpdateCheckFailed(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    /**
     * As a () -> Unit, this can be passed wherever a plain callback is expected.
     */
    override fun invoke() {
        viewModel.markUpdateCheckFailed()
    }
}

package de.jalrevo.nozio.ui.settings

/** Status of the update check. */
enum class UpdateStatus { IDLE, CHECKING, UP_TO_DATE, UPDATE_AVAILABLE, ERROR }

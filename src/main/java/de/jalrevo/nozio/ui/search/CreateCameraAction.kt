package de.jalrevo.nozio.ui.search

/** What the camera opens for on the create screen once permission is there. */
internal enum class CreateCameraAction { NUTRITION, BARCODE }

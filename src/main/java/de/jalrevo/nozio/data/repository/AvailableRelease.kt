package de.jalrevo.nozio.data.repository

/**
 * A newer release found by the update check: its version, release page and APK download.
 */
data class AvailableRelease(
    val versionName: String,
    val releasePageUrl: String,
    val apkUrl: String?,
    val apkSha256: String?,
)

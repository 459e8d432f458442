package de.jalrevo.nozio.update

import de.jalrevo.nozio.data.repository.AvailableRelease
import de.jalrevo.nozio.data.repository.UpdateCheckResult
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Asks the release server at [releaseServerUrl] for its newest release (`GET /releases/latest`)
 * and compares it with the installed version. Network and format errors are thrown.
 */
class UpdateChecker(private val releaseServerUrl: String) {
    suspend fun checkForUpdate(installedVersion: String): UpdateCheckResult = withContext(Dispatchers.IO) {
        val connection = URL("${releaseServerUrl.trimEnd('/')}/releases/latest").openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("Release server answered ${connection.responseCode}")
            }
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            val release = AvailableRelease(
                versionName = json.getString("versionName"),
                releasePageUrl = json.getString("releasePageUrl"),
                apkUrl = json.optString("apkUrl").ifBlank { null },
                apkSha256 = json.optString("apkSha256").ifBlank { null },
            )
            if (compareVersions(release.versionName, installedVersion) > 0) {
                UpdateCheckResult.UpdateAvailable(release)
            } else {
                UpdateCheckResult.UpToDate
            }
        } finally {
            connection.disconnect()
        }
    }
}

/**
 * Compares dotted versions part by part as numbers ("1.10" > "1.9", "1.2" == "1.2.0"); a leading
 * "v" and a "-suffix" are ignored.
 */
internal fun compareVersions(a: String, b: String): Int {
    fun parts(version: String) = version.trim().removePrefix("v").substringBefore('-')
        .split('.').map { it.toIntOrNull() ?: 0 }
    val left = parts(a)
    val right = parts(b)
    for (i in 0 until maxOf(left.size, right.size)) {
        val diff = left.getOrElse(i) { 0 }.compareTo(right.getOrElse(i) { 0 })
        if (diff != 0) return diff
    }
    return 0
}

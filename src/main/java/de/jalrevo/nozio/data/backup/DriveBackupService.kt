/*
 * Implements BackupService over plain HTTP with HttpURLConnection, with sign-in delegated to
 * DriveSignInService. The signed-in account name, URL-encoded, becomes the folder path. Upload
 * writes the JSON under a time-stamped name; download lists the folder, picks the greatest name
 * and fetches that file.
 */
package de.jalrevo.nozio.data.backup

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * Keeps backup files in the signed-in account's folder on the file storage server at
 * [serverUrl] (`PUT`/`GET /files/<account>/<name>`, `GET /files/<account>/` lists them).
 */
class DriveBackupService(
    private val signInService: DriveSignInService,
    private val serverUrl: String,
) : BackupService {
    override val authState: StateFlow<DriveAuthState> = signInService.authState

    override fun signIn() = signInService.signIn()

    override fun signOut() = signInService.signOut()

    override suspend fun isSignedIn(): Boolean = authState.value is DriveAuthState.Ready

    override suspend fun uploadBackup(json: String): UploadResult {
        // Without a Ready state, no request is made.
        val folder = accountFolder() ?: return UploadResult.Error("Nicht angemeldet")
        val fileName = "nozio-backup-${LocalDateTime.now().format(FILE_TIME)}.json"
        return try {
            request("PUT", "$folder/$fileName", json.toByteArray())
            UploadResult.Success(fileName)
        } catch (e: IOException) {
            UploadResult.Error(e.message ?: "Upload fehlgeschlagen")
        }
    }

    override suspend fun downloadLatestBackup(): String? {
        // Unlike upload, a missing sign-in is thrown here as an IOException.
        val folder = accountFolder() ?: throw IOException("Nicht angemeldet")
        // The listing must be a JSON array of objects with a name field; any other body throws a
        // JSONException.
        val files = JSONArray(request("GET", "$folder/", null))
        // Names carry the upload time, so the greatest name is the newest backup.
        val newest = (0 until files.length()).map { files.getJSONObject(it).getString("name") }.maxOrNull()
            ?: return null
        // Reached only when the listing held at least one name; an empty folder returns null
        // above.
        return request("GET", "$folder/$newest", null)
    }

    /**
     * Encoding makes the account name a single path segment; for example, "@" becomes "%40".
     */
    private fun accountFolder(): String? =
        (authState.value as? DriveAuthState.Ready)?.let { URLEncoder.encode(it.accountEmail ?: "default", "UTF-8") }

    private suspend fun request(method: String, path: String, body: ByteArray?): String = withContext(Dispatchers.IO) {
        // trimEnd drops trailing slashes from the base URL, so exactly one slash comes before
        // files.
        val connection = URL("${serverUrl.trimEnd('/')}/files/$path").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 10_000
            connection.readTimeout = 30_000
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body) }
            }
            // Reading responseCode sends the request; only a 2xx status goes on to read the body.
            if (connection.responseCode !in 200..299) {
                throw IOException("Speicher-Server antwortete ${connection.responseCode}")
            }
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        /**
         * Year first and zero-padded fields make text order equal time order; milliseconds keep
         * two uploads in the same second apart.
         */
        val FILE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS")
    }
}

package de.jalrevo.nozio.update

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import androidx.core.content.FileProvider
import java.io.File
import java.security.MessageDigest

/**
 * Downloads the release APK with the system DownloadManager into the app's external files and
 * hands it to the package installer.
 */
class DownloadManagerUpdateInstaller(private val context: Context) : UpdateInstaller {
    private val downloadManager: DownloadManager
        get() = context.getSystemService(DownloadManager::class.java)!!

    override fun canInstallUnknownApps(): Boolean = context.packageManager.canRequestPackageInstalls()

    override fun enqueueDownload(url: String, fileName: String): Long =
        downloadManager.enqueue(
            DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setMimeType(APK_MIME_TYPE)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName),
        )

    override fun prepareInstall(downloadId: Long, expectedSha256: String?): InstallPreparationResult {
        val localUri = downloadManager.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
            val successful = cursor.moveToFirst() &&
                cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) ==
                DownloadManager.STATUS_SUCCESSFUL
            if (successful) cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)) else null
        }
        val file = localUri?.let { Uri.parse(it).path }?.let(::File)
        if (file == null || !file.isFile) return InstallPreparationResult.NotDownloaded
        if (expectedSha256 != null && !sha256Hex(file).equals(expectedSha256.trim(), ignoreCase = true)) {
            return InstallPreparationResult.ChecksumMismatch
        }
        return InstallPreparationResult.Ready(file)
    }

    /** Opens the installer for [apkFile], or the "unknown apps" setting while that is not allowed. */
    fun startInstall(apkFile: File) {
        val intent = if (canInstallUnknownApps()) {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apkFile)
            Intent(Intent.ACTION_VIEW).setDataAndType(uri, APK_MIME_TYPE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun sha256Hex(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    private companion object {
        const val APK_MIME_TYPE = "application/vnd.android.package-archive"
    }
}

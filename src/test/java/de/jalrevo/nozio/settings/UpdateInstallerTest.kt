/*
 * Checks version comparison and how DownloadManagerUpdateInstaller.prepareInstall turns a
 * download's state into a result. The download is driven through Robolectric's DownloadManager
 * shadow in stages. It is first unfinished, then marked successful without a file, then given a
 * file at its destination. The last stage is checked with a wrong checksum, the right one and
 * none.
 */
package de.jalrevo.nozio.settings

import android.app.DownloadManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import de.jalrevo.nozio.update.DownloadManagerUpdateInstaller
import de.jalrevo.nozio.update.InstallPreparationResult
import de.jalrevo.nozio.update.compareVersions
import java.io.File
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateInstallerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun versionsCompareByNumericParts() {
        // Parts compare as numbers, so 10 beats 9.
        assertTrue(compareVersions("1.10.0", "1.9.3") > 0)
        // A suffix like -beta does not outrank a higher patch number.
        assertTrue(compareVersions("1.2.0-beta", "1.2.1") < 0)
        // A leading v and missing trailing zero parts make no difference.
        assertEquals(0, compareVersions("v1.2", "1.2.0"))
    }

    @Test
    fun prepareInstallChecksDownloadFileAndSha256() {
        val installer = DownloadManagerUpdateInstaller(context)
        // Nothing is fetched; the shadow only records the request.
        val id = installer.enqueueDownload("http://127.0.0.1:9/nozio-2.0.apk", "nozio-2.0.apk")
        assertEquals(InstallPreparationResult.NotDownloaded, installer.prepareInstall(id))

        val request = shadowOf(context.getSystemService(DownloadManager::class.java)).getRequest(id)
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        // A successful status alone is not enough, because the file must exist too.
        assertEquals(InstallPreparationResult.NotDownloaded, installer.prepareInstall(id))

        val apk = File(shadowOf(request).destination.path!!).apply { parentFile!!.mkdirs(); writeText("apk") }
        assertEquals(InstallPreparationResult.ChecksumMismatch, installer.prepareInstall(id, "00".repeat(32)))
        // This is the uppercase hex SHA-256 of the file's contents, which prepareInstall accepts.
        val sha = MessageDigest.getInstance("SHA-256").digest("apk".toByteArray()).joinToString("") { "%02X".format(it) }
        assertEquals(InstallPreparationResult.Ready(apk), installer.prepareInstall(id, sha))
        // Without a checksum, only the finished download and its file are required.
        assertEquals(InstallPreparationResult.Ready(apk), installer.prepareInstall(id))
    }
}

/*
 * Keeps the base URLs of the app's remote services in one private SharedPreferences file and reads
 * them afresh on every call, so a value stored through set is used by the next read without a
 * restart.
 */
package de.jalrevo.nozio.ui.settings

import android.content.Context
import de.jalrevo.nozio.data.remote.DEFAULT_FOOD_DATABASE_URL

/**
 * Addresses of the food database, the vision service, the release server and the backup file
 * storage server, kept as plain SharedPreferences settings so they can point at another machine
 * (see stubs/ and README). The food database and vision addresses are read per request.
 */
object ServerSettings {
    private const val PREFS_NAME = "server_settings"
    const val KEY_RELEASE_SERVER_URL = "release_server_url"
    const val KEY_BACKUP_SERVER_URL = "backup_server_url"
    const val KEY_FOOD_DATABASE_URL = "food_database_url"
    const val KEY_VISION_SERVICE_URL = "vision_service_url"

    fun foodDatabaseUrl(context: Context): String = read(context, KEY_FOOD_DATABASE_URL, DEFAULT_FOOD_DATABASE_URL)

    /** No default: unset, a scan reports an error. */
    fun visionServiceUrl(context: Context): String = read(context, KEY_VISION_SERVICE_URL, "")

    fun releaseServerUrl(context: Context): String = read(context, KEY_RELEASE_SERVER_URL, "http://127.0.0.1:8765")

    fun backupServerUrl(context: Context): String = read(context, KEY_BACKUP_SERVER_URL, "http://127.0.0.1:8766")

    /**
     * Accepts any key string; the getters read back only the four KEY_ constants, and apply makes
     * the value visible to the next read at once.
     */
    fun set(context: Context, key: String, url: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, url).apply()
    }

    /**
     * A missing, empty or whitespace-only entry yields the default, so storing a blank string
     * resets that key.
     */
    private fun read(context: Context, key: String, default: String): String =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null)?.takeIf { it.isNotBlank() } ?: default
}

package unnamed

import android.content.SharedPreferences

/** Reads a stored setting with its default. */
interface PreferenceStore {
    fun getPreferenceValue(key: String, default: String): String
    fun putString(key: String, value: String)
}

/** The app's settings store; the field data store is built on it. */
abstract class DataRepository(@JvmField val prefs: SharedPreferences) : PreferenceStore {
    override fun getPreferenceValue(key: String, default: String): String = prefs.getString(key, default) ?: default
    override fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}

/** Talks to the organisation's dispatcher server. */
interface DispatcherApiClient

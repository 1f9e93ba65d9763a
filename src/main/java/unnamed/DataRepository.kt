package unnamed

import android.content.SharedPreferences

/** Reads a stored setting with its default. */
interface PreferenceStore {
    fun getPreferenceValue(key: String, default: String): String
}

/** The app's settings store; the field data store is built on it. */
abstract class DataRepository(@JvmField val prefs: SharedPreferences) : PreferenceStore {
    override fun getPreferenceValue(key: String, default: String): String = prefs.getString(key, default) ?: default
}

/** Talks to the organisation's dispatcher server. */
interface DispatcherApiClient

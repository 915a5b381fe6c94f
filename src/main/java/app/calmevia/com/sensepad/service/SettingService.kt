/*
 * Wraps the app's default SharedPreferences with typed getters and setters that fall back to the
 * supplied default when a value is missing or unreadable, and stores objects as Gson JSON. Hilt
 * can inject it as a singleton, while getInstance lazily builds and caches its own instance; both
 * use the same default preferences file. Writes go through the KTX edit block, which applies them
 * asynchronously.
 */
package app.calmevia.com.sensepad.service

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SettingService @Inject constructor(@ApplicationContext context: Context) {
    private val settings: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val gson = Gson()

    fun clear() {
        settings.edit {
            clear()
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return settings.getBoolean(key, defaultValue)
    }

    fun <T : Enum<T>> getEnum(clazz: Class<T>, key: String, defaultValue: T): T {
        return try {
            // A stored name that matches no constant makes valueOf throw; the catch returns the
            // default.
            val name = getString(key, defaultValue.name)
            java.lang.Enum.valueOf(clazz, name ?: defaultValue.name)
        } catch (ignored: Exception) {
            defaultValue
        }
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return try {
            // A value stored as a string makes getInt throw ClassCastException, and the fallback
            // then parses that string, so "42" gives 42 and "abc" gives the default.
            settings.getInt(key, defaultValue)
        } catch (ignored: ClassCastException) {
            try {
                getString(key, defaultValue.toString())?.toIntOrNull() ?: defaultValue
            } catch (ignored: NumberFormatException) {
                defaultValue
            }
        }
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return try {
            settings.getLong(key, defaultValue)
        } catch (e: ClassCastException) {
            defaultValue
        }
    }

    /**
     * Returns the default when the key is absent or Gson cannot parse the JSON into type; passing
     * type lets generic collections keep their element type.
     */
    internal fun <T> getObject(key: String, type: Type, defaultValue: T): T {
        try {
            val json = settings.getString(key, null)
            if (json != null) {
                return gson.fromJson(json, type)
            }
        } catch (ignore: Exception) {
        }
        return defaultValue
    }

    fun getString(key: String, defaultValue: String): String? {
        return settings.getString(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        settings.edit {
            putBoolean(key, value)
        }
    }

    fun putInt(key: String, value: Int) {
        settings.edit {
            putInt(key, value)
        }
    }

    fun putLong(key: String, value: Long) {
        settings.edit {
            putLong(key, value)
        }
    }

    /**
     * Serialization errors are swallowed and leave the previous value in place.
     */
    internal fun putObject(key: String, obj: Any) {
        try {
            settings.edit {
                putString(key, gson.toJson(obj))
            }
        } catch (ignore: Exception) {
        }
    }

    companion object {
        @Volatile
        private var instance: SettingService? = null

        fun getInstance(context: Context): SettingService {
            // The volatile field lets the unlocked read see a published instance; the second check
            // inside synchronized keeps two threads from both building one.
            return instance ?: synchronized(this) {
                // Holding the application context keeps the cached instance from retaining an
                // activity.
                instance ?: SettingService(context.applicationContext).also { instance = it }
            }
        }
    }
}

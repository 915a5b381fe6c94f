/*
 * Stores and reads settings in the default SharedPreferences, either as single values typed by
 * SettingValueType or as whole objects turned into JSON with Gson. One editor per instance is
 * reused by every write, and each write commits synchronously before returning.
 */
package app.calmevia.com.sensepad.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.calmevia.com.sensepad.enums.SettingValueType;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class SettingManager {

    private final SharedPreferences _settings;
    private final SharedPreferences.Editor _editor;

    public SettingManager(Context context) {
        _settings = PreferenceManager.getDefaultSharedPreferences(context);
        _editor = _settings.edit();
        _editor.apply();
    }

    public void putObject(String key, Object obj) {
        Gson gson = new Gson();
        _editor.putString(key, gson.toJson(obj));
        _editor.commit();
    }

    /**
     * defaultValue is JSON text, not an object; it is parsed with the given type when the key is
     * absent.
     */
    public <T>T getObject(String key, String defaultValue, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(_settings.getString(key, defaultValue), type);
    }


    /**
     * value must match valueType, for example an Integer for INTEGER, or the cast throws
     * ClassCastException.
     */
    public void setValue(String key, Object value, SettingValueType valueType) {
        switch (valueType) {
            case INTEGER:
                _editor.putInt(key, (int)value);
                break;

            case STRING:
                _editor.putString(key, (String)value);
                break;

            case BOOLEAN:
                _editor.putBoolean(key, (Boolean)value);
                break;
        }
        _editor.commit();
    }

    public Object getValue(String key, SettingValueType valueType) {
        return getValue(key, valueType, null);
    }

    /**
     * With no defValue the fallbacks are 0, an empty string and false; a stored value of another
     * type makes SharedPreferences throw ClassCastException.
     */
    public Object getValue(String key, SettingValueType valueType, Object defValue) {
        Object retVal = null;
        switch (valueType) {
            case INTEGER:
                retVal = _settings.getInt(key, defValue != null ? (Integer)defValue : 0);
                break;

            case STRING:
                retVal = _settings.getString(key, defValue != null ? defValue.toString() : "");
                break;

            case BOOLEAN:
                retVal = _settings.getBoolean(key, defValue != null && (Boolean)defValue);
                break;
        }

        return retVal;
    }
}

/*
 * Key-value store over the single app_config preferences file, reached through a lazily created
 * singleton. Every call looks the file up again through LibApplication's context, so nothing is
 * cached here. Writes use apply, which updates memory at once and writes to disk in the
 * background, so a read right after a put sees the new value. Typed getters fall back to "" or 0
 * when a key is missing.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.comlib.manager.LibApplication;

/**
 * 应用配置存储，所有键都在同一个 SharedPreferences 文件里。
 */
public class SpUtils {

    public static final String SP_NAME = "app_config";

    public static volatile SpUtils instance = null;

    public static SpUtils getInstance() {
        if (instance == null) {
            synchronized (SpUtils.class) {
                if (instance == null) {
                    instance = new SpUtils();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return LibApplication.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        // Throws ClassCastException if the key holds a non-int value, such as one saved by put as
        // a Long.
        return getPreferences().getInt(key, defaultValue);
    }

    /**
     * 按值的类型保存：Integer、Long、Float、Boolean 原样保存，其他（包括 null）按字符串保存。
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // putString with null removes the key, so put(key, null) deletes it.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public void clear() {
        // Removes every key in the file, not only those written through this class.
        getPreferences().edit().clear().apply();
    }
}

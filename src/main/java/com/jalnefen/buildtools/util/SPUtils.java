/*
 * Stores and reads single values in one private SharedPreferences file. put picks the typed setter
 * from the runtime type of the value, and get picks the typed getter from the type of the default.
 * A key must be read with a default of the same type it was written with. A Double is kept as its
 * raw long bits, so it has to be read back with a Double default and not a Long one.
 */
package com.jalnefen.buildtools.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量存储工具。数据保存在独立的偏好文件中，不与默认SharedPreferences混用。
 */
public class SPUtils {

    /**
     * 偏好文件名
     */
    public static final String FILE_NAME = "share_data";

    private SPUtils() {
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按值的类型选择存储方式；Double按原始位存为long，其它未知类型存为字符串
     *
     * @param context
     * @param key
     * @param object
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Double) {
            // SharedPreferences has no double setter; storing the raw bits restores the exact
            // value, so 0.1 comes back from get bit for bit.
            editor.putLong(key, Double.doubleToRawLongBits((Double) object));
        } else {
            // A null object lands here and is stored as the four-letter string "null", because
            // that is what String.valueOf returns for a null reference.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the value, but a failed disk write is not reported.
        editor.apply();
    }

    /**
     * 读取数据，返回值的类型与默认值的类型相同
     *
     * @param context
     * @param key
     * @param defaultObject 键不存在时返回的值
     * @return
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Double) {
            return Double.longBitsToDouble(sp.getLong(key, Double.doubleToRawLongBits((Double) defaultObject)));
        }
        // A null default or any other type reads the key as a string; if the key holds a value of
        // another type, getString throws ClassCastException.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }

    /**
     * 查询某个键是否已经存在
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }
}

package com.jallatro.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's saved settings and player state, kept in one SharedPreferences file so that they
 * survive launches. init(Context) must run before any other member is used.
 */
public final class PrefStore {

    public static boolean zhendongPre;
    public static Context context;
    private static SharedPreferences prefs;

    public static void init(Context ctx) {
        context = ctx;
        prefs = ctx.getSharedPreferences("game", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public static String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}

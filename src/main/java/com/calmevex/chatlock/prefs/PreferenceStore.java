package com.calmevex.chatlock.prefs;

import a.c.b.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Strings kept in the default shared preferences of the given context.
 */
public final class PreferenceStore {


    public static final PreferenceStore INSTANCE;

    static {
        INSTANCE = new PreferenceStore();
    }

    private PreferenceStore() {
    }

    public final String getString(Context context, String key) {
        d.b(context, "paramContext");
        d.b(key, "paramString");
        try {
            // Gives "0" both for a missing key and when the read throws, so callers cannot tell
            // those apart from a stored "0".
            String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "0");
            d.a(value, "PreferenceManager.getDef\u2026tString(paramString, \"0\")");
            return value;
        } catch (Exception unused) {
            return "0";
        }
    }

    public final void putString(Context context, String key, String value) {
        d.b(context, "paramContext");
        d.b(key, "paramString1");
        d.b(value, "paramString2");
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putString(key, value);
        // commit() writes synchronously, so a read right after this call sees the new value.
        edit.commit();
    }
}

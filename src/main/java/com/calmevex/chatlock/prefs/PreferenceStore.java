/*
 * Reads and writes strings in the app's default SharedPreferences. getString turns a missing key,
 * and any exception from the read, into "0", while getStringOrEmpty uses "" and lets exceptions
 * pass to the caller. putString saves one value with a blocking commit.
 */
package com.calmevex.chatlock.prefs;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceStore {


    public static final PreferenceStore INSTANCE;

    static {
        INSTANCE = new PreferenceStore();
    }

    private PreferenceStore() {
    }

    public static String getString(Context context, String key) {
        Intrinsics.checkParameterIsNotNull(context, "paramContext");
        Intrinsics.checkParameterIsNotNull(key, "paramString");
        try {
            // SharedPreferences.getString throws ClassCastException when the key holds a value of
            // another type; the catch below turns that into "0" as well.
            String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "0");
            Intrinsics.checkExpressionValueIsNotNull(value, "PreferenceManager.getDef\u2026tString(paramString, \"0\")");
            return value;
        } catch (Exception unused) {
            return "0";
        }
    }

    /**
     * Like getString, but gives "" for a missing key, so a list built by appending entries starts
     * empty instead of with "0".
     */
    public static String getStringOrEmpty(Context context, String key) {
        Intrinsics.checkParameterIsNotNull(context, "paramContext");
        Intrinsics.checkParameterIsNotNull(key, "paramString");
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        Intrinsics.checkParameterIsNotNull(context, "paramContext");
        Intrinsics.checkParameterIsNotNull(key, "paramString1");
        Intrinsics.checkParameterIsNotNull(value, "paramString2");
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putString(key, value);
        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // dropped here.
        edit.commit();
    }
}

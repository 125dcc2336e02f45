/*
 * Returns a per-install identifier. The first call stores a random UUID with its dashes removed
 * (32 hex characters) in private preferences, and later calls read that value back. The method is
 * synchronized, so two first calls in one process cannot store different values.
 */
package com.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：首次生成后保存在 SharedPreferences 中，之后一直返回同一个值
 */
public class OpenUDID {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    public static synchronized String Get(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(PREF_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(PREF_KEY, id).commit();
        }
        return id;
    }
}

/*
 * Keeps a list of MaxIdAccount entries as a single JSON string in a private SharedPreferences
 * file, always read and written as a whole.
 */
package com.fendatro.basecommonlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendatro.basecommonlibrary.model.MaxIdAccount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The unread-message flags of the accounts used on this device.
 */
public class MaxIdFileUtil {
    private static final String KEY = "accounts";

    public static List<MaxIdAccount> getInfoFormCache(Context context) {
        String json = prefs(context).getString(KEY, null);
        if (json == null) {
            // Returns a new empty list when nothing has been saved, so callers can add to it and
            // pass it to saveInfoToCache.
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type, so Gson builds MaxIdAccount objects rather than
        // generic maps.
        return new Gson().fromJson(json, new TypeToken<List<MaxIdAccount>>() {
        }.getType());
    }

    public static void saveInfoToCache(Context context, List<MaxIdAccount> accounts) {
        // Replaces the whole stored list; apply writes it to disk in the background.
        prefs(context).edit().putString(KEY, new Gson().toJson(accounts)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fendatro_max_id", Context.MODE_PRIVATE);
    }
}

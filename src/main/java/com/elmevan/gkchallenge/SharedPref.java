package com.elmevan.gkchallenge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the dark-theme choice, so it survives the restart Adding makes to apply it.
 */
public class SharedPref {

    SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("filename", Context.MODE_PRIVATE);
    }

    public void setSatate(boolean state) {
        sharedPreferences.edit().putBoolean("NightMode", state).apply();
    }

    public boolean loadState() {
        return sharedPreferences.getBoolean("NightMode", false);
    }
}

package com.melbetro.p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shows the changes of this version once. The running version is kept under PREFS_VERSION_KEY in
 * the default SharedPreferences, where Infos reads it.
 */
public class ChangeLog {

    private final Context context;
    private final String alteVersion;

    public ChangeLog(Context context) {
        this.context = context;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.alteVersion = sp.getString("PREFS_VERSION_KEY", "");
        sp.edit().putString("PREFS_VERSION_KEY", BuildConfig.VERSION_NAME).apply();
    }

    /**
     * True when this version runs for the first time.
     */
    public boolean firstRun() {
        return !alteVersion.equals(BuildConfig.VERSION_NAME);
    }

    public AlertDialog getLogDialog() {
        return new AlertDialog.Builder(context)
                .setTitle("ChangeLog " + BuildConfig.VERSION_NAME)
                .setMessage(R.string.changelog)
                .setPositiveButton("OK", null)
                .create();
    }
}

/*
 * Shows the info screen with the app version read from the default shared preferences under
 * "PREFS_VERSION_KEY". If that key is unset, no number follows the "Version: " label.
 */
package com.melbetro.p;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

public class Infos extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infos);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String version = "Version: " + sharedPreferences.getString("PREFS_VERSION_KEY", "");
        TextView tvVersionInfo = (TextView)findViewById(R.id.tvVersionInfo);
        tvVersionInfo.setText(version);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate; finishing returns to whatever screen
        // lies below. Other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

/*
 * Shows three bus-timetable pages in a tabbed pager and fills them from three web pages. onCreate
 * builds the pager, then either starts the downloads or shows a dialog that closes the activity.
 * Each NetworkDownload stores its text in one of the three source fields and sets the matching
 * flag on the main thread. Wait spins in the background until all three flags are set, then
 * replaces the pager adapter. getSource hands out the stored text by the same keys the pages are
 * created with: "morning", "noon" and "afternoon".
 */
package com.melbetro.p.Hosts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;

import com.melbetro.p.Fragments.FragmentBusplanUebersicht;
import com.melbetro.p.R;
import com.melbetro.p.SidebarActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class BusplanHost extends SidebarActivity {

    /**
     * Written only in onPostExecute on the main thread and read by Wait on a background thread;
     * volatile makes those writes visible to the polling loop.
     */
    private volatile boolean morning, noon, afternoon;
    /**
     * Null until the matching download finishes, and an empty string after a failed download.
     */
    private String sourceMorning, sourceNoon, sourceAfternoon;
    private ViewPager viewPager;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout is inflated with it.
        setTheme(R.style.CustomActionBarThemeOhneSchatten);
        setContentView(R.layout.activity_busplan_host);

        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setElevation(0);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(),
                "Früh", "Mittag", "Nachmittag"));
        // With only three pages, a limit of 3 keeps every page attached once it has been created.
        viewPager.setOffscreenPageLimit(3);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        if(tabLayout != null)
            tabLayout.setupWithViewPager(viewPager);

        // The dialog must exist before the branch below, because the offline path shows it at
        // once.
        initializeAlertDialog();
        if(internetConnectionAvailable()){
            download();
        } else {
            alertDialog.show();
        }
    }

    public void initializeAlertDialog() {
        alertDialog = new AlertDialog.Builder(BusplanHost.this).create();
        alertDialog.setTitle("Fehler");
        alertDialog.setMessage("Keine Verbindung");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        finish();
                    }
                });
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key closes the whole activity, not only the dialog; returning false
                // leaves the key to normal dialog handling.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });
    }

    public boolean internetConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both checks are needed.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }


    public void download () {
        new NetworkDownload("morning").execute("https://schule.example/info_bus_fr_tab.php");
        new NetworkDownload("noon").execute("https://schule.example/info_bus_mi_tab.php");
        new NetworkDownload("afternoon").execute("https://schule.example/info_bus_na_tab.php");
        new Wait().execute("");
    }


    private class NetworkDownload extends AsyncTask<String, String, String> {
        private String typ;

        private NetworkDownload(String typ){
            this.typ = typ;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                // The body is decoded as UTF-8 whatever charset the server declares.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                StringBuilder content = new StringBuilder();
                String line;
                // Lines are skipped until the first one containing the marker text; that line and
                // all later ones are kept, joined without line breaks. For lines A, B (with the
                // marker) and C, the result is "BC".
                boolean schreibErlaubt = false;
                while((line = reader.readLine()) != null) {
                    if(line.contains("Busfahrpläne"))
                        schreibErlaubt = true;
                    if(schreibErlaubt)
                        content.append(line);
                }
                reader.close();
                return content.toString();
            } catch(Exception e) {
                Log.println(Log.ERROR,"WDG APP", "Fehler beim Aufbau der Verbindung Exception: "+e);
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // The type given at construction picks which field and flag receive the result; an
            // unknown type sets nothing.
            switch(typ){
                case "morning":
                    sourceMorning = result;
                    morning = true;
                    break;
                case "noon":
                    sourceNoon = result;
                    noon = true;
                    break;
                case "afternoon":
                    sourceAfternoon = result;
                    afternoon = true;
                    break;
            }
        }

    }

    /**
     * Returns null for an unknown key, or for a known key whose download has not finished.
     */
    public String getSource (String typ) {
        switch(typ){
            case "morning":
                return sourceMorning;
            case "noon":
                return sourceNoon;
            case "afternoon":
                return sourceAfternoon;
        }
        return null;
    }

    /**
     * Polls the flags off the main thread until all three are set, then rebuilds the pager on the
     * main thread.
     */
    private class Wait extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params){
            // The loop body is empty: it only re-reads the volatile flags until every one of them
            // is true.
            while(!morning || !noon || !afternoon){

            }
            return "done";
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread, so the pager may be touched here.
            updateViewPager();
        }

    }

    public void updateViewPager() {
        try {
            // The tab is saved first because setting a new adapter moves the pager back to the
            // first page, and it is restored afterwards.
            int current = viewPager.getCurrentItem();
            viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(),
                    "Früh", "Mittag", "Nachmittag"));
            viewPager.setCurrentItem(current);
        } catch (Exception e){
            Log.println(Log.ERROR,"WDG APP", "Fehler nach dem Download Exception: "+e);
        }
    }



    /**
     * Three fixed pages, each a FragmentBusplanUebersicht created with one of the three keys; the
     * constructor's titles replace the array defaults.
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT = 3;
        private String tabTitles[] = new String[] { "Früh", "Mittag", "Nachmittag"};

        private SampleFragmentPagerAdapter(FragmentManager fm, String a, String b, String c) {
            super(fm);
            tabTitles [0] = a;
            tabTitles [1] = b;
            tabTitles [2] = c;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FragmentBusplanUebersicht.newInstance("morning");
                case 1:
                    return FragmentBusplanUebersicht.newInstance("noon");
                case 2:
                    return FragmentBusplanUebersicht.newInstance("afternoon");
                // Unreachable while getCount stays 3.
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }



}
